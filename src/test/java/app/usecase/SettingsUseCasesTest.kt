/*
 * Runs the settings use cases over reflection proxies of UnitRepository and UserSettingsStore that
 * log each call and answer from a mutable map. A test can therefore change an answer mid-run and
 * check which calls a use case makes. The tests pin when a flag is read from the store and when it
 * comes from the caller, and how counts, sound and info sections map onto store writes.
 */
package app.usecase

import app.repository.UnitRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import id.awaitMain
import id.success
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SettingsUseCasesTest {

    /** Records each call as "name(args)" and answers from answers by name. */
    private class Fake(val answers: MutableMap<String, Any?> = mutableMapOf()) {
        val calls = mutableListOf<String>()

        inline fun <reified T> of(): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
                calls += "${m.name}(${args.orEmpty().joinToString()})"
                answers[m.name]
            } as T
    }

    @Test
    fun storeFlagsAreReadOnceUnlessGivenAndTheVisibilityFlagSkipsTheSync() = runBlocking {
        val store = Fake(
            mutableMapOf<String, Any?>(
                "isSoundOn" to true, "isRefreshing" to false, "getUnitIdsForGroup" to listOf(7L)
            )
        )
        val units = Fake()
        val sync = ItemSyncUseCase(units.of<UnitRepository>(), store.of<UserSettingsStore>())
        // The second run still sends setUnitsVisible(true) after isSoundOn turned false, so a
        // store change after the first run does not alter what is sent.
        sync.execute()
        store.answers["isSoundOn"] = false
        sync.execute()
        assertEquals(listOf("setUnitsVisible(true)", "setUnitsVisible(true)"), units.calls)
        // With visibility given as true, the sync makes no repository call.
        sync.withFlags(false, visibility = true).execute()
        assertEquals(2, units.calls.size)

        val flag = SessionFlagUseCase(store.of<UserSettingsStore>())
        assertEquals(success(listOf(7L)), flag.execute())
        // Across three runs isRefreshing() is read once, and the flag from setFlag(true) reaches
        // getUnitIdsForGroup in place of the stored one.
        flag.execute()
        flag.setFlag(true).execute()
        assertEquals(
            listOf(
                "isRefreshing()",
                "getUnitIdsForGroup(false)", "getUnitIdsForGroup(false)", "getUnitIdsForGroup(true)"
            ),
            store.calls.filter { it.startsWith("isRefreshing") || it.startsWith("getUnitIds") }
        )
    }

    @Test
    fun countsAndSoundMapOntoCompactUiAndState() = runBlocking {
        val store = Fake(mutableMapOf("isSoundOn" to true))
        // A count of 0 turns compact UI on, and a count of 3 turns it off.
        SessionSetUseCase(store.of<UserSettingsStore>()).withCount(0).execute()
        SessionSetUseCase(store.of<UserSettingsStore>()).withCount(3).execute()
        assertEquals(listOf("setCompactUi(true)", "setCompactUi(false)"), store.calls)
        // Sound on maps to state 0 and sound off to 1.
        assertEquals(success(0), SessionStateUseCase(store.of<UserSettingsStore>()).execute())
        store.answers["isSoundOn"] = false
        assertEquals(success(1), SessionStateUseCase(store.of<UserSettingsStore>()).execute())
    }

    @Test
    fun aSectionIsShownOrHiddenInPlaceOrAddedClosed() {
        val store = Fake(
            mutableMapOf("getInfoSections" to listOf(InfoSectionItem("info", true, true)))
        )
        val setSection = TimeFormatUseCase(store.of<UserSettingsStore>())
        awaitMain { setSection.execute("info", false).subscribe(it) }
        awaitMain { setSection.execute("sensors", true).subscribe(it) }
        // An existing section changes visibility in place and keeps isOpen, while a new one is
        // appended visible but closed. The fake still answers the original list, so the second
        // write shows info visible again.
        assertEquals(
            listOf(
                "setInfoSections([InfoSectionItem(type=info, isVisible=false, isOpen=true)])",
                "setInfoSections([InfoSectionItem(type=info, isVisible=true, isOpen=true), " +
                    "InfoSectionItem(type=sensors, isVisible=true, isOpen=false)])"
            ),
            store.calls.filter { it.startsWith("set") }
        )
    }
}
