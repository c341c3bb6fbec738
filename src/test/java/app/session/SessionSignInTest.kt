/*
 * Signs in against the local server object, by password and by token, and checks that the session,
 * the account and the expiry land in app storage. Reads go through a new Storage or Preferences on
 * the same application, so they show the data was persisted and not only held by the writer.
 * Failed sign-ins surface as ApiException, and codeOf turns them into codes.
 */
package app.session

import app.account.AccountRemoteSource
import app.account.AccountRepositoryImpl
import app.api.ApiException
import app.data.DataStandIn
import app.expiration.ExpirationLocalSource
import app.expiration.ExpirationRepositoryImpl
import app.prefs.Preferences
import app.remote.SessionRemoteSource
import app.storage.Storage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionSignInTest {
    /**
     * Created for each test and stopped after it by stop.
     */
    private val server = DataStandIn()

    @After
    fun stop() = server.stop()

    @Test
    fun aSessionSignedInByPasswordIsSavedAndReadBack() {
        val session = SessionRemoteSource(server.api).login("dispatcher", "Fleet-2024!")
        server.storage().session.saveSession(session, emptyList())

        val stored = Storage(RuntimeEnvironment.getApplication()).session
        assertEquals(session.sessionId, stored.getSessionHash())
        // Login also sets the session id on the api object used for later requests.
        assertEquals(session.sessionId, server.api.sid)
        assertEquals(10L, stored.getUserId())
        assertEquals(100L, stored.getDriverLibraryId())
        assertEquals(session.sessionStartTime, stored.getServerClock().time)
        // The saved session gives a +10800 s zone, that is a rawOffset of 10 800 000 ms.
        assertEquals(10800 * 1000, stored.getServerClock().timeZone.rawOffset)
        // A wrong password fails with code 8; a success would give 0 and fail this check.
        assertEquals(8, codeOf { SessionRemoteSource(server.api).login("dispatcher", "wrong") })
    }

    @Test
    fun aSignInByTokenKeepsTheSessionTheAccountAndItsExpiry() = runBlocking {
        val accounts = AccountRepositoryImpl(Preferences(server.storage()), AccountRemoteSource(server.api))
        val sid = accounts.loginWithToken(DataStandIn.TOKEN)

        val settings = Preferences(Storage(RuntimeEnvironment.getApplication()))
        assertEquals(sid, settings.storage.session.getSessionHash())
        assertEquals(DataStandIn.TOKEN, settings.getAccessToken())
        assertEquals(10L, settings.getUserId())
        assertEquals("dispatcher", accounts.getCurrentAccount()?.login)
        assertEquals(listOf("dispatcher"), accounts.getAccounts(false).map { it.login })
        // getAccounts(true) is empty here, while getAccounts(false) lists the signed-in login.
        assertTrue(accounts.getAccounts(true).isEmpty())
        // The account of the data file expires on 1 January 2030.
        val days = ExpirationRepositoryImpl(ExpirationLocalSource(settings.storage), app.executor.JobExecutor())
            .getExpirationInfo(false).daysLeft
        // Days left round up: (remaining s + 86399) / 86400, so 90000 s left gives 2 and exactly
        // 86400 s gives 1.
        assertEquals(((1893456000L - System.currentTimeMillis() / 1000 + 86399) / 86400).toInt(), days)
        // loginWithToken suspends, hence runBlocking inside codeOf.
        assertEquals(8, codeOf { runBlocking { accounts.loginWithToken("not-a-token") } })
    }

    /**
     * Exceptions other than ApiException propagate and fail the test.
     */
    private fun codeOf(call: () -> Unit): Int = try {
        call()
        0
    } catch (e: ApiException) {
        e.code
    }
}
