/*
 * Signs in with a chosen time-zone word and reads the server clock's zone at given UTC instants,
 * shown as the server's local HH:mm. The word carries a base offset in seconds in its low bits,
 * ORed with flag bits from DstFlags. DST periods stored with setDstPeriods take precedence over
 * the rule.
 */
package app.session

import app.storage.Storage
import com.jalberix.bravaro.data.model.SessionData
import com.jalberix.bravaro.data.model.UserData
import com.jalberix.bravaro.data.model.UserPropertyData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.TimeZone

/** The server's zone comes from the session's time-zone word: UTC+1 with the rule "last Sunday of March to last Sunday of October". */
@RunWith(RobolectricTestRunner::class)
class ServerTimeZoneTest {
    private val session = Storage(RuntimeEnvironment.getApplication()).session
    private val rule = DstFlags.autoDstMask() or DstFlags.ruleMarchLastSundayToOctoberLastSunday()

    /**
     * Only the last SessionData argument varies; later calls within one test go to the same
     * session store.
     */
    private fun signIn(timeZone: Int) = session.saveSession(
        SessionData("sid", null, 1717390800, UserData(10, "dispatcher", 100, 7, null, true, UserPropertyData()), timeZone), emptyList()
    )

    /** The server's local hour and minute at an instant given in UTC. */
    private fun localTime(year: Int, month: Int, day: Int, hour: Int, minute: Int): String {
        // clear() zeroes the seconds and ms that would otherwise come from the current time;
        // months are 0-based, as the Calendar constants give them.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, month, day, hour, minute) }.timeInMillis
        // The zone comes from getServerClockAt for this very instant, so DST is decided for each
        // instant.
        val local = Calendar.getInstance(session.getServerClockAt(utc).timeZone).apply { timeInMillis = utc }
        return "%02d:%02d".format(local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE))
    }

    @Test
    fun theRuleGivesSummerTimeInsideDstOnly() {
        // Base +3600 s: 12:00 UTC shows as 14:00 inside DST and as 13:00 outside it.
        signIn(rule or 3600)
        assertEquals("14:00", localTime(2024, Calendar.JULY, 1, 12, 0))
        assertEquals("13:00", localTime(2024, Calendar.JANUARY, 15, 12, 0))
        // The rule starts at midnight of the last Sunday of March (31 March 2024), in wall time...
        assertEquals("01:30", localTime(2024, Calendar.MARCH, 30, 23, 30))
        // ...or, with the UTC time mode, at midnight UTC.
        signIn(rule or DstFlags.utcTimeMode() or 3600)
        // In UTC mode the switch falls at 00:00 UTC, so 23:30 UTC the day before still gets only
        // +1 h, and 00:30 UTC already gets +2 h.
        assertEquals("00:30", localTime(2024, Calendar.MARCH, 30, 23, 30))
        assertEquals("02:30", localTime(2024, Calendar.MARCH, 31, 0, 30))
    }

    @Test
    fun storedDstPeriodsWinOverTheRuleAndANegativeOffsetKeepsItsSign() {
        // Only the low 16 bits of -7200 are set, 0xE3E0 or 58336, yet 12:00 UTC reads 10:00, so
        // the offset comes back as -2 h.
        signIn(0x80000000.toInt() or (-7200 and 0xffff))
        assertEquals("10:00", localTime(2024, Calendar.JULY, 1, 12, 0))
        session.setDstPeriods(1717200000, 1719792000, null, null) // 1 June to 1 July 2024
        assertEquals("11:00", localTime(2024, Calendar.JUNE, 15, 12, 0))
        assertEquals("10:00", localTime(2024, Calendar.AUGUST, 15, 12, 0))
        // The DST hour is folded into the zone's rawOffset: -7200 s + 3600 s gives -3 600 000 ms.
        assertEquals(-7200 * 1000 + 3600 * 1000, session.getServerClockAt(1718452800000).timeZone.rawOffset)
    }

    @Test
    fun aStoredPeriodAcrossTheYearEndHoldsUntilItsEndAndFromItsStart() {
        // Base +1 h with no rule flags, so only the stored period can add an hour.
        signIn(3600)
        session.setDstPeriods(1696118400, 1711929600, null, null) // 1 October 2023 to 1 April 2024
        assertEquals("14:00", localTime(2024, Calendar.JANUARY, 15, 12, 0))
        assertEquals("13:00", localTime(2024, Calendar.JULY, 15, 12, 0))
        // December lies past the stored end yet gets the extra hour, so the period is matched by
        // time of year: it holds from its start to the year end and from the year start to its
        // end.
        assertEquals("14:00", localTime(2024, Calendar.DECEMBER, 15, 12, 0))
    }
}
