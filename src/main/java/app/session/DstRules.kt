/*
 * Names the bits of the server's time-zone word and holds DST rule arguments in SimpleTimeZone
 * form. DstFlags gives masks for picking the rule, time-mode and on bits out of a word, and the
 * shifted value of each rule number. DstRules is a plain holder: the set rule methods fill month,
 * day and weekday, the At forms also the time, and time modes and savings are set through the
 * fields. serverClockNow pairs the device time in seconds with the zone the session gives for this
 * instant.
 */
package app.session

/**
 * The daylight-saving flags of the server's time-zone word. Its low 16 bits hold the offset in
 * seconds (bit 31 is its sign); bits 16-20 name the DST rule, bit 21 says the rule's times are in
 * UTC, and bit 30 turns the rule on.
 */
object DstFlags {
    private const val RULE_SHIFT = 16

    fun autoDstMask(): Int = 0x40000000
    /**
     * 0x1f shifted by 16 is 0x1f0000, bits 16 to 20, room for rule numbers up to 31.
     */
    fun ruleMask(): Int = 0x1f shl RULE_SHIFT
    fun timeModeMask(): Int = 0x00200000
    fun utcTimeMode(): Int = 0x00200000

    /**
     * Shifts a rule number into place: rule(3) is 0x30000, and rule(17) is 0x110000, still inside
     * ruleMask.
     */
    private fun rule(n: Int): Int = n shl RULE_SHIFT

    fun ruleMarchSecondSundayToNovemberFirstSunday() = rule(1)
    fun ruleMarchLastSundayToOctoberLastSunday() = rule(2)
    fun ruleMarchLastSundayToOctoberLastSundayAt1() = rule(3)
    fun ruleMarchFirstFridayToOctoberLastFriday() = rule(4)
    fun ruleMarchLastSundayToOctoberLastSundayUntil2011() = rule(5)
    fun ruleMarchLastFridayToOctoberLastFriday() = rule(6)
    fun ruleAprilFirstSundayToOctoberLastSunday() = rule(7)
    fun ruleMarchSecondSundayToNovemberFirstSundayStandard() = rule(8)
    fun ruleMarch21ToSeptember20() = rule(9)
    fun ruleSeptemberFirstSundayToAprilFirstSunday() = rule(10)
    fun ruleSeptemberLastSundayToAprilFirstSunday() = rule(11)
    fun ruleAugustSecondSundayToMaySecondSunday() = rule(12)
    fun ruleOctoberThirdSundayToFebruaryThirdSunday() = rule(13)
    fun ruleOctoberFirstSundayToMarchLastSunday() = rule(14)
    fun ruleOctoberFirstSundayToMarchSecondSunday() = rule(15)
    fun ruleOctoberFirstSundayToAprilFirstSunday() = rule(16)
    fun ruleNovemberFirstSundayToJanuaryThirdSunday() = rule(17)
}

/**
 * The arguments of a SimpleTimeZone's DST rule. Days and weekdays follow SimpleTimeZone (a day of
 * -1 is the last such weekday, a weekday of 0 the exact day). Times are milliseconds into the day
 * (0 unless set), in wall time unless a time mode says otherwise (1 standard, 2 UTC); one hour is
 * saved.
 */
class DstRules {
    var startMonth = 0
    var startDay = 0
    var startDayOfWeek = 0
    var startTime = 0
    var startTimeMode = 0
    var endMonth = 0
    var endDay = 0
    var endDayOfWeek = 0
    var endTime = 0
    var endTimeMode = 0
    /**
     * One hour in milliseconds, 3,600,000.
     */
    var dstSavings = 3600 * 1000

    fun setStartRule(month: Int, day: Int, dayOfWeek: Int) {
        startMonth = month
        startDay = day
        startDayOfWeek = dayOfWeek
    }

    fun setEndRule(month: Int, day: Int, dayOfWeek: Int) {
        endMonth = month
        endDay = day
        endDayOfWeek = dayOfWeek
    }

    /**
     * setStartRule alone leaves startTime as it was; this form also sets it.
     */
    fun setStartRuleAt(month: Int, day: Int, dayOfWeek: Int, time: Int) {
        setStartRule(month, day, dayOfWeek)
        startTime = time
    }

    fun setEndRuleAt(month: Int, day: Int, dayOfWeek: Int, time: Int) {
        setEndRule(month, day, dayOfWeek)
        endTime = time
    }
}

/** The server's clock now: the device's time, in the server's zone with its DST at this instant. */
fun SessionStore.serverClockNow(): clock.ServerClock =
    System.currentTimeMillis().let { clock.ServerClock(it / 1000, getServerClockAt(it).timeZone) }
