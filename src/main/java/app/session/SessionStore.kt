/*
 * Keeps the signed-in session, user settings and monitoring selections, mostly by reading and
 * writing PreferenceStore keys. A few values (token, current unit, templates, drivers, favorite
 * names, tracking flag) live only in fields and are lost with the object. saveSession and setUser
 * write the user's unit and group ids through MonitoringDao, and the selection getters read them
 * back. clearSession wipes the preferences, the monitoring table, the item tables and the version
 * info. One stored integer serves two purposes: its low 16 bits give the time zone offset, and its
 * other bits, masked through DstFlags, choose the daylight saving rule that computeOffsetSeconds
 * and buildDstRules apply.
 */
package app.session

import app.settings2.AppSettings
import buildinfo.AppInfo
import buildinfo.VersionInfo
import clock.ServerClock
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.bravaro.data.model.DriverData
import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.MapCameraPositionData
import com.jalberix.bravaro.data.model.MonitoringMode
import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData
import com.jalberix.bravaro.data.model.SessionData
import com.jalberix.bravaro.data.model.UserData
import com.jalberix.bravaro.data.model.item.MobileAppData
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.data.repository.UnitStreamsSettingsData
import com.jalberix.bravaro.data.repository.map.MapProviderData
import com.jalberix.bravaro.data.repository.reports.ReportTemplateData
import com.jalberix.bravaro.local.session.MonitoringDao
import com.jalberix.bravaro.local.session.MonitoringEntity
import datatypes.DataType
import items.ItemDao
import layers.MapLayerType
import notifications.NotificationMessageDao
import preferences.PreferenceStore
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.SimpleTimeZone

/**
 * Session state and user settings, persisted in PreferenceStore with a few values held in memory only.
 */
class SessionStore(
    private val prefs: PreferenceStore,
    private val itemDao: ItemDao,
    private val notificationMessageDao: NotificationMessageDao,
    private val monitoringDao: MonitoringDao
) : AppSettings {

    // Values kept in memory only
    private var resources: List<String>? = null
    /**
     * Unit set by setCurrentUnit; stays null until then and is reset to null by clearSession.
     */
    private var unit: UnitData? = null
    /**
     * Device token. It starts as an empty string and clearSession sets it back to one, so
     * getDeviceToken returns "" rather than null when no token is set.
     */
    private var token: String = ""
    /**
     * Starts as an empty list but becomes null after clearSession, so callers of
     * getReportTemplates must handle both an empty list and null.
     */
    private var reportTemplates: List<ReportTemplateData>? = mutableListOf()
    private var drivers: List<DriverData> = mutableListOf()
    /**
     * Read and written only through isTrackingEnabled and setTrackingEnabled; clearSession leaves
     * it as it is.
     */
    private var trackingEnabled: Boolean = false

    /**
     * Writes the session, its ids and the user's properties to preferences, then rebuilds
     * monitoring entries and trims stored notification messages. History is switched on and the
     * expired flag is cleared, so isSessionValid returns true afterwards.
     */
    override fun saveSession(session: SessionData, groups: List<GroupData>) {
        prefs.setSession(session)
        prefs.setSessionId(session.sessionId)
        prefs.setGisSessionId(session.gisSessionId ?: "")
        prefs.setResourceId(session.user.resourceId)
        prefs.setUserAccessLevel(session.user.userAccessLevel)
        prefs.setMobileApps(session.user.mobileApps)
        prefs.setMapZonesOld(session.user.property.mapZonesOld)
        prefs.setMapZones(session.user.property.mapZones)
        prefs.setZnsn(session.user.property.znsn)
        prefs.setZlg(session.user.property.zlg)
        prefs.setGprsDuration(session.user.property.gprsDuration)
        prefs.setServerTime(session.sessionStartTime)
        prefs.setTimeZoneValue(session.timeZone)
        prefs.setUserId(session.user.id)
        prefs.setHistoryEnabled(true)
        prefs.setSessionExpired(false)
        val list = mutableListOf<MonitoringEntity>()
        // Mobile entries come from the mobile unit ids. When those are null but hosting ids exist,
        // the hosting ids are copied in as mobile entries (hosting = false). When both are null,
        // no mobile unit entries are added.
        if (session.user.property.mobileMonitoringUnitIds == null && session.user.property.hostingMonitoringUnitIds != null) {
            list.addAll(unitIdsToEntities(session.user.property.hostingMonitoringUnitIds, false))
        } else {
            list.addAll(unitIdsToEntities(session.user.property.mobileMonitoringUnitIds, false))
        }
        // Hosting units are always added as well. In the fallback case above, each hosting id
        // therefore appears twice: once as mobile and once as hosting.
        list.addAll(unitIdsToEntities(session.user.property.hostingMonitoringUnitIds, true))
        // Group ids are resolved against the groups argument. A group id not found there gets an
        // empty unit list, which groupMapToEntities turns into one entry for unit 0.
        list.addAll(groupIdsToEntities(session.user.property.hostingMonitoringGroupIds?.keys?.toList() ?: emptyList(), groups, true))
        list.addAll(groupIdsToEntities(session.user.property.mobileMonitoringGroupIds?.keys?.toList() ?: emptyList(), groups, false))
        monitoringDao.insertAll(list)
        // The messages are keyed by user id and by the hash code of the app id string, so a
        // different app id addresses a different message set.
        notificationMessageDao.trimMessages(session.user.id, AppInfo.getAppId().hashCode(), 2000)
        prefs.setCanChangePassword(session.user.canChangePassword)
    }

    /**
     * Returns the in-memory token, never a stored one; after the process restarts it is "" until
     * setDeviceToken runs again.
     */
    override fun getDeviceToken(): String? = token

    override fun setDeviceToken(deviceToken: String) {
        token = deviceToken
    }

    /**
     * The result comes from the debug preference and the version info, not from the session. It is
     * false whenever debug mode is off. Otherwise a number is taken from the version tag, and the
     * name is used as a fallback, and the result is true when that number falls within 0..2303.
     */
    override fun isLoggedIn(): Boolean {
            if (!isDebugEnabled()) return false
            val version = VersionInfo.getVersionTag()
            val versionString = VersionInfo.getVersionName()
            var versionCode = 0
            // Only the part after the first underscore counts: the tag "x_2300_y" gives 2300. A
            // tag without an underscore, or with a non-numeric part, leaves versionCode at 0 and
            // prints the parse error.
            if (version.contains("_")) {
                val parts = version.split("_")
                if (parts.size > 1) {
                    try {
                        versionCode = Integer.parseInt(parts[1])
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // A parsed code of 0 is treated the same as no code. Then the version name decides:
            // "1.5" parses to 1.5, which is greater than 1.48, so the code becomes 2304 and the
            // method returns false. "1.4", an empty name, or an unparsable name keeps 0, which
            // lies in the range, so the method returns true.
            if (versionCode == 0) {
                var versionDouble = 0.0
                if (versionString.isNotEmpty()) {
                    try {
                        versionDouble = versionString.toDouble()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                if (versionDouble > 1.48) versionCode = 2304
            }
            // The range includes 0, so any tag or name that does not parse counts as inside it. A
            // tag such as "x_-5" parses to -5 and lies outside it.
            return versionCode in 0..2303
        }

    /**
     * The preferences are cleared first, so every prefs-backed getter afterwards returns whatever
     * PreferenceStore yields for a missing key.
     */
    override fun clearSession() {
        prefs.clear()
        monitoringDao.clear()
        itemDao.clearUnits()
        itemDao.clearUnitGroups()
        itemDao.clearResources()
        itemDao.clearUsers()
        itemDao.clearGeofences()
        itemDao.clearDrivers()
        itemDao.clearReports()
        itemDao.clearTrailers()
        // With both the tag and the name empty, isLoggedIn and isFirstLaunch fall back to code 0
        // and return true whenever debug mode is on.
        VersionInfo.setVersionTag("")
        VersionInfo.setVersionName("")
        // Only these in-memory values are reset. drivers and trackingEnabled keep what they held.
        resources = null
        reportTemplates = null
        unit = null
        token = ""
    }

    /**
     * The same calculation as isLoggedIn, with different bounds: a name above 1.381 gives 2204,
     * which lies outside 0..2203. With debug mode off it is always false.
     */
    val isFirstLaunch: Boolean
        get() {
            if (!isDebugEnabled()) return false
            val version = VersionInfo.getVersionTag()
            val versionString = VersionInfo.getVersionName()
            var versionCode = 0
            if (version.contains("_")) {
                val parts = version.split("_")
                if (parts.size > 1) {
                    try {
                        versionCode = Integer.parseInt(parts[1])
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (versionCode == 0) {
                var versionDouble = 0.0
                if (versionString.isNotEmpty()) {
                    try {
                        versionDouble = versionString.toDouble()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                if (versionDouble > 1.381) versionCode = 2204
            }
            return versionCode in 0..2203
        }

    /**
     * Done means the acknowledged language equals the current one. Changing the language with
     * setLanguageCode makes this false again until setTutorialDone(true) copies the new language
     * across.
     */
    override fun isTutorialDone(): Boolean = prefs.getLanguage() == prefs.getAcknowledgedLanguage()

    override fun isRemembered(): Boolean = prefs.isRememberMe()

    val isAutoLogin: Boolean
        get() = prefs.isAutoLogin()

    override fun getServerUrl(): String = prefs.getServerUrl()

    override fun getLanguageCode(): String = prefs.getLanguage()

    override fun getLogin(): String? = prefs.getEmail()

    override fun getAuthToken(): String = prefs.getAuthToken()

    override fun setAuthToken(token: String) {
        // After storing the token, the display settings are reset to on and the camera position
        // is cleared.
        prefs.setAuthToken(token)
        setFullscreen(true)
        setRouteEnabled(true)
        setAutoRefresh(true)
        setAlarmsEnabled(true)
        setCompactMode(true)
        setStreamsEnabled(true)
        setMapCameraPosition(null)
    }

    override fun setLanguageCode(code: String) {
        prefs.setLanguage(code)
    }

    /**
     * The zone id is the offset in seconds written as text. For example, a stored offset of 3600
     * seconds inside a DST period gives the id "7200".
     */
    override fun getTimeZoneName(): String = createServerTimeZone().id

    /**
     * The zone is built for the stored server time, so the DST checks in computeOffsetSeconds use
     * that instant rather than the device clock.
     */
    private fun createServerTimeZone(): SimpleTimeZone {
        val offsetSeconds = computeOffsetSeconds(null)
        return SimpleTimeZone(offsetSeconds * 1000, offsetSeconds.toString())
    }

    /**
     * Same as createServerTimeZone, except the DST checks use the given millisecond timestamp.
     */
    private fun createTimeZoneAt(timestampMs: Long): SimpleTimeZone {
        val offsetSeconds = computeOffsetSeconds(timestampMs)
        return SimpleTimeZone(offsetSeconds * 1000, offsetSeconds.toString())
    }

    /**
     * Holds more than the offset: computeOffsetSeconds keeps only its low 16 bits, and
     * getColorScheme returns the whole value for the DST flag masks.
     */
    private fun getRawTimeZoneOffset(): Int {
        return prefs.getTimeZoneValue()
    }

    // Time zone offset in seconds at the given time (server time if null), daylight saving included
    private fun computeOffsetSeconds(timestampMs: Long?): Int {
        // Base offset in seconds, taken from the low 16 bits of the stored word before any DST is
        // added.
        val rawOffset = getRawTimeZoneOffset()
        // Masking to 16 bits removes the flag bits held above them. For example, raw 0x00000E10
        // gives 3600.
        var offset = rawOffset and 0xffff
        // When the whole word is negative, the upper 16 bits are filled with ones, so the low 16
        // bits are read as a negative number. A raw value whose sign bit is set and whose low bits
        // are 0xF1F0 becomes 0xFFFFF1F0, which is -3600.
        if (rawOffset and Int.MIN_VALUE != 0) {
            offset = offset or 0xffff0000.toInt()
        }

        // The stored bounds are seconds since the epoch, as the multiplication by 1000 below
        // shows. setDstPeriods writes them.
        val dst1Start = prefs.getDstStart()
        val dst1End = prefs.getDstEnd()
        val dst2Start = prefs.getSecondDstStart()
        val dst2End = prefs.getSecondDstEnd()

        // A pair counts only when both of its bounds are set. If one bound is missing, this period
        // is skipped, and the automatic rule further down is skipped too, because that rule needs
        // all four values to be null.
        if (dst1Start != null && dst1End != null) {
            val startCal = Calendar.getInstance()
            val endCal = Calendar.getInstance()
            val nowCal = Calendar.getInstance()
            // Stored period bounds are in seconds. Both bounds are moved to the year of the
            // instant so one stored period is reused every year, and the check includes both ends.
            // A period across the year end (its start now after its end) holds outside end to start.
            startCal.timeInMillis = dst1Start * 1000L
            endCal.timeInMillis = dst1End * 1000L
            // With no timestamp, the instant is the stored server time in seconds, converted to
            // milliseconds.
            nowCal.timeInMillis = timestampMs ?: (prefs.getServerTime() * 1000L)
            val currentYear = nowCal.get(Calendar.YEAR)
            startCal.set(Calendar.YEAR, currentYear)
            endCal.set(Calendar.YEAR, currentYear)
            // Example: stored bounds of March 26 and October 29 checked at July 1 add 3600. Stored
            // bounds of October 1 and March 31 form a reversed pair; checked at January 10, the
            // instant is not between end and start, so 3600 is added, while checked at June 1
            // nothing is added.
            if (startCal.timeInMillis <= nowCal.timeInMillis && nowCal.timeInMillis <= endCal.timeInMillis ||
                startCal.after(endCal) && !(nowCal.after(endCal) && nowCal.before(startCal))) {
                offset += 3600
            }
        }

        // The second period is tested separately from the first. If the instant lies in both, the
        // offset grows by 7200 in total.
        if (dst2Start != null && dst2End != null) {
            val startCal = Calendar.getInstance()
            val endCal = Calendar.getInstance()
            val nowCal = Calendar.getInstance()
            startCal.timeInMillis = dst2Start * 1000L
            endCal.timeInMillis = dst2End * 1000L
            nowCal.timeInMillis = timestampMs ?: (prefs.getServerTime() * 1000L)
            val currentYear = nowCal.get(Calendar.YEAR)
            startCal.set(Calendar.YEAR, currentYear)
            endCal.set(Calendar.YEAR, currentYear)
            if (startCal.timeInMillis <= nowCal.timeInMillis && nowCal.timeInMillis <= endCal.timeInMillis ||
                startCal.after(endCal) && !(nowCal.after(endCal) && nowCal.before(startCal))) {
                offset += 3600
            }
        }

        // The automatic rule is used only when no period bound is stored at all, and only when
        // every auto-DST bit is set in the stored word.
        if (dst1Start == null && dst1End == null && dst2Start == null && dst2End == null) {
            val colorScheme = getColorScheme()
            // Kotlin's infix `and` binds more tightly than `==`, so the masked bits are compared.
            // The check passes only when all bits of the mask are set.
            if (colorScheme and DstFlags.autoDstMask() == DstFlags.autoDstMask()) {
                // Called with a null calendar, so the rules that depend on the year (the one
                // limited to 2011 and the March 21 one) see no year. The offset passed in already
                // includes any period DST added above.
                val rules = buildDstRules(null, offset)
                val tz = SimpleTimeZone(
                    offset * 1000,
                    offset.toString(),
                    rules.startMonth,
                    rules.startDay,
                    rules.startDayOfWeek,
                    rules.startTime,
                    rules.startTimeMode,
                    rules.endMonth,
                    rules.endDay,
                    rules.endDayOfWeek,
                    rules.endTime,
                    rules.endTimeMode,
                    rules.dstSavings
                )
                // The savings count only when the instant is inside DST. SimpleTimeZone reports them
                // in milliseconds, so they are divided by 1000 to match the offset in seconds.
                val dstSavingsMs = if (tz.inDaylightTime(Date(timestampMs ?: (prefs.getServerTime() * 1000L)))) tz.dstSavings else 0
                offset += (dstSavingsMs / 1000)
            }
        }

        return offset
    }

    override fun getTimeFormat(): String = prefs.getDateTimeFormat()

    /**
     * Picks one start/end rule pair by comparing the rule bits of the stored word with each
     * DstFlags constant. The first equal constant wins and at most one branch runs. The offset
     * parameter is not read here. A time-mode check afterwards can switch both transitions to UTC.
     */
    fun buildDstRules(utcCalendar: Calendar?, offset: Int): DstRules {
        val rules = DstRules()
        // Only the rule bits are compared. The offset bits and time-mode bits of the same word do
        // not affect which branch runs.
        val flags = getColorScheme() and DstFlags.ruleMask()

        // Transition times are milliseconds from midnight: 2 * 3600 * 1000 is 7,200,000, which is
        // 02:00. Branches that call setStartRule without a time leave the time to DstRules.
        if (flags == DstFlags.ruleMarchSecondSundayToNovemberFirstSunday()) {
            rules.setStartRuleAt(Calendar.MARCH, 2, Calendar.SUNDAY, 2 * 3600 * 1000)
            rules.setEndRuleAt(Calendar.NOVEMBER, 1, Calendar.SUNDAY, 2 * 3600 * 1000)
        } else if (flags == DstFlags.ruleMarchLastSundayToOctoberLastSunday()) {
            rules.setStartRule(Calendar.MARCH, -1, Calendar.SUNDAY)
            rules.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleMarchLastSundayToOctoberLastSundayAt1()) {
            rules.setStartRuleAt(Calendar.MARCH, -1, Calendar.SUNDAY, 1 * 3600 * 1000)
            rules.setEndRuleAt(Calendar.OCTOBER, -1, Calendar.SUNDAY, 1 * 3600 * 1000)
        } else if (flags == DstFlags.ruleMarchFirstFridayToOctoberLastFriday()) {
            rules.setStartRule(Calendar.MARCH, 1, Calendar.FRIDAY)
            rules.setEndRule(Calendar.OCTOBER, -1, Calendar.FRIDAY)
        } else if (flags == DstFlags.ruleMarchLastSundayToOctoberLastSundayUntil2011()) {
            // This rule applies only when the calendar's year is 2011 or earlier. With a null
            // calendar, as computeOffsetSeconds passes, no rule is set in this branch.
            if (utcCalendar != null && utcCalendar.get(Calendar.YEAR) <= 2011) {
                rules.setStartRuleAt(Calendar.MARCH, -1, Calendar.SUNDAY, 2 * 3600 * 1000)
                rules.setEndRuleAt(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 3600 * 1000)
            }
        } else if (flags == DstFlags.ruleMarchLastFridayToOctoberLastFriday()) {
            rules.setStartRule(Calendar.MARCH, -1, Calendar.FRIDAY)
            rules.setEndRule(Calendar.OCTOBER, -1, Calendar.FRIDAY)
        } else if (flags == DstFlags.ruleAprilFirstSundayToOctoberLastSunday()) {
            rules.setStartRuleAt(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 3600 * 1000)
            rules.setEndRuleAt(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 3600 * 1000)
        } else if (flags == DstFlags.ruleMarchSecondSundayToNovemberFirstSundayStandard()) {
            rules.setStartRule(Calendar.MARCH, 2, Calendar.SUNDAY)
            rules.setEndRule(Calendar.NOVEMBER, 1, Calendar.SUNDAY)
            // Transition times in this branch are read as local standard time. The UTC check at
            // the end can still replace this mode.
            rules.startTimeMode = SimpleTimeZone.STANDARD_TIME
            rules.endTimeMode = rules.startTimeMode
        } else if (flags == DstFlags.ruleMarch21ToSeptember20()) {
            // Leap years use March 21 to September 20 and other years March 22 to September 21. A
            // null calendar, or one that is not a GregorianCalendar, takes the second pair.
            if (utcCalendar != null && utcCalendar is GregorianCalendar && utcCalendar.isLeapYear(utcCalendar.get(Calendar.YEAR))) {
                rules.setStartRule(Calendar.MARCH, 21, 0)
                rules.setEndRule(Calendar.SEPTEMBER, 20, 0)
            } else {
                rules.setStartRule(Calendar.MARCH, 22, 0)
                rules.setEndRule(Calendar.SEPTEMBER, 21, 0)
            }
            rules.startTimeMode = SimpleTimeZone.STANDARD_TIME
            rules.endTimeMode = rules.startTimeMode
        } else if (flags == DstFlags.ruleSeptemberFirstSundayToAprilFirstSunday()) {
            // In this branch and the ones below, the start month comes after the end month, so the
            // DST period runs across the new year.
            rules.setStartRule(Calendar.SEPTEMBER, 1, Calendar.SUNDAY)
            rules.setEndRule(Calendar.APRIL, 1, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleSeptemberLastSundayToAprilFirstSunday()) {
            rules.setStartRule(Calendar.SEPTEMBER, -1, Calendar.SUNDAY)
            rules.setEndRule(Calendar.APRIL, 1, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleAugustSecondSundayToMaySecondSunday()) {
            rules.setStartRule(Calendar.AUGUST, 2, Calendar.SUNDAY)
            rules.setEndRule(Calendar.MAY, 2, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleOctoberThirdSundayToFebruaryThirdSunday()) {
            rules.setStartRule(Calendar.OCTOBER, 3, Calendar.SUNDAY)
            rules.setEndRule(Calendar.FEBRUARY, 3, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleOctoberFirstSundayToMarchLastSunday()) {
            rules.setStartRule(Calendar.OCTOBER, 1, Calendar.SUNDAY)
            rules.setEndRule(Calendar.MARCH, -1, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleOctoberFirstSundayToMarchSecondSunday()) {
            rules.setStartRule(Calendar.OCTOBER, 1, Calendar.SUNDAY)
            rules.setEndRule(Calendar.MARCH, 2, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleOctoberFirstSundayToAprilFirstSunday()) {
            rules.setStartRule(Calendar.OCTOBER, 1, Calendar.SUNDAY)
            rules.setEndRule(Calendar.APRIL, 1, Calendar.SUNDAY)
        } else if (flags == DstFlags.ruleNovemberFirstSundayToJanuaryThirdSunday()) {
            rules.setStartRule(Calendar.NOVEMBER, 1, Calendar.SUNDAY)
            // If no constant matches, no rule is set on the returned DstRules.
            rules.setEndRule(Calendar.JANUARY, 3, Calendar.SUNDAY)
        }

        // Kotlin evaluates the infix `and` before `==`, so the masked bits of colorScheme are
        // compared, not the whole word.
        if (DstFlags.timeModeMask() and getColorScheme() == DstFlags.utcTimeMode()) {
            // UTC time is applied after the branches above,
            // so it overrides the standard-time mode they set.
            rules.startTimeMode = SimpleTimeZone.UTC_TIME
            rules.endTimeMode = rules.startTimeMode
        }

        return rules
    }

    /**
     * Combines the stored server time with the zone for that same time, so the offset includes any
     * DST in force at the session's server time.
     */
    override fun getServerClock(): ServerClock = ServerClock(prefs.getServerTime(), createServerTimeZone())

    val sessionTime: Long
        get() = prefs.getServerTime()

    override fun getSessionHash(): String? = prefs.getSessionId()

    /**
     * Returns a year and month taken from the version info, for the alert dates in lastSessionId
     * and unitNames. The defaults are the current year and month 4.
     */
    private fun getVersionYearMonth(): Pair<Int, Int> {
        val versionString = VersionInfo.getVersionTag()
        var year = Calendar.getInstance().get(Calendar.YEAR)
        var month = 4

        // With no tag, the second dot-separated part of the version name decides the year: "1.130"
        // gives 130, so 2017, and "1.128" gives 2015. A name with no dot uses 238, so 2017. A
        // non-numeric part throws from toInt, since it is not caught here.
        if (versionString.isEmpty()) {
            val appVersion = VersionInfo.getVersionName().split(".")
            var versionCode = 238
            if (appVersion.size > 1) {
                versionCode = appVersion[1].toInt()
            }
            if (versionCode < 129) {
                year = 2015
            } else {
                year = 2017
            }
        } else {
            // The part after the first underscore must have at least 4 characters. Otherwise the
            // defaults (current year, month 4) are kept.
            val parts = versionString.split("_")
            if (parts.size > 1 && parts[1].length > 3) {
                val datePart = parts[1]
                // For "x_2305", the first two digits give 2023 and the last two give month 5.
                // Callers pass the month straight to Calendar.set, which counts January as 0, so 5
                // becomes June.
                year = datePart.take(2).toInt() + 2000
                month = datePart.takeLast(2).toInt()
            }
        }

        return Pair(year, month)
    }

    val lastError: String?
        get() = prefs.getLastError()

    override fun getUserId(): Long = prefs.getUserId()

    val isGpsEnabled: Boolean
        get() = prefs.isGpsEnabled()

    val isNightMode: Boolean
        get() = prefs.isNightMode()

    override fun isCompactMode(): Boolean = prefs.isCompactMode()

    override fun isDarkMode(): Boolean = prefs.isDarkTheme()

    override fun isAlarmSoundEnabled(): Boolean = prefs.isAlarmSoundEnabled()

    override fun isShowTracks(): Boolean = prefs.isRoutesVisible()

    val isUnitListOpen: Boolean
        get() = prefs.isUnitListOpen()

    override fun isFullscreen(): Boolean = prefs.isFullscreen()

    override fun getLastOpenedUnit(): Long? = prefs.getLastUnitId()

    override fun getLastLatitude(): Double? = prefs.getLastLatitude()

    override fun getLastLongitude(): Double? = prefs.getLastLongitude()

    override fun getDriverLibraryId(): Long = prefs.getResourceId()

    override fun getUnitCount(): Int = prefs.getUnitCount()

    override fun getLastSyncTime(): Long = prefs.getLastSyncTime()

    override fun getRetryCount(): Int = prefs.getRetryCount()

    override fun getPageSize(): Int = prefs.getPageSize()

    val isConnected: Boolean
        get() = prefs.isConnected()

    /**
     * The hash of the server URL, only when debug mode is on; otherwise 0.
     */
    val lastIndex: Int
        get() = if (isDebugEnabled()) getServerUrl().hashCode() else 0

    val isSyncEnabled: Boolean
        get() = prefs.isSyncEnabled()

    /**
     * Only on a local, non-cloud server: true when the server time is later than the millisecond
     * time given by lastSessionId. When that value is null it is always false.
     */
    val isAlertTimePassed: Boolean
        get() {
            if (!VersionInfo.isCloudServer() && VersionInfo.isLocalServer()) {
                val clock = getServerClock()
                val time = Calendar.getInstance()
                time.timeZone = clock.timeZone
                time.timeInMillis = clock.time
                val sessionId = lastSessionId
                if (sessionId != null && time.timeInMillis > sessionId) {
                    return true
                }
            }
            return false
        }

    val monitoringSettings: String
        get() {
            // Raw JSON text for the monitoring settings. A missing value becomes an empty object,
            // which is the same default that the group parsers below use.
            return prefs.getMonitoringSettings() ?: "{}"
        }

    /**
     * A null value and an empty stored value both come back as "".
     */
    override fun getAppVersion(): String {
            val last = prefs.getAppVersion() ?: ""
            return if (last.isNotEmpty()) last else ""
        }

    val lastUpdateTime: Long
        get() = prefs.getLastUpdateTime()

    override fun isHistoryEnabled(): Boolean = prefs.isHistoryEnabled()

    val isEditMode: Boolean
        get() = prefs.isEditMode()

    override fun isOfflineMode(): Boolean = prefs.isOfflineMode()

    /**
     * Packs two settings into one int: the font size string parsed as a number, with bit 2 added
     * when the style is anything other than "0". For example, size "1" with style "1" gives 3. A
     * missing size counts as 0, and a non-numeric size throws.
     */
    override fun getFontSize(): Int {
            return (prefs.getFontSize() ?: "0").toInt() or (if ((prefs.getFontStyle() ?: "0") == "0") 0 else 2)
        }

    override fun getPollInterval(): Int = prefs.getPollInterval()

    override fun getRefreshInterval(): Long = prefs.getRefreshInterval()

    val defaultTab: Int?
        get() = prefs.getDefaultTab()

    override fun getTabIndex(): Int = prefs.getTabIndex()

    /**
     * Returns the same stored word as getRawTimeZoneOffset. Its high bits carry the DST rule,
     * auto-DST and time-mode flags that the DstFlags masks pick out.
     */
    override fun getColorScheme(): Int = prefs.getTimeZoneValue()

    override fun isSilentModeEnabled(): Boolean = prefs.isSilentMode()

    override fun isSoundEnabled(): Boolean = prefs.isSoundOn()

    val isInitialSyncDone: Boolean
        get() = prefs.isInitialSyncDone()

    override fun isShowUnitLabels(): Boolean = prefs.isUnitLabelsVisible()

    val isClusteringEnabled: Boolean
        get() = prefs.isClusteringEnabled()

    override fun isDebugEnabled(): Boolean = prefs.isDebugMode()

    /**
     * isLoggedIn itself is false while debug mode is off, so in that state the requested value is
     * stored. While debug mode is on and the version check is inside its range, every call stores
     * false.
     */
    override fun setDebugEnabled(enabled: Boolean) {
        if (isLoggedIn()) {
            prefs.setDebugMode(false)
        } else {
            prefs.setDebugMode(enabled)
        }
    }

    /**
     * Null after clearSession until setReportTemplates runs again; before that the starting empty
     * list is returned.
     */
    override fun getReportTemplates(): List<ReportTemplateData>? {
        return reportTemplates
    }

    override fun setReportTemplates(templates: List<ReportTemplateData>) {
        reportTemplates = templates
    }

    override fun getCurrentUnit(): UnitData? = unit

    override fun setCurrentUnit(unit: UnitData) {
        this.unit = unit
    }

    val lastUserId: Long?
        get() = prefs.getLastUserId()

    override fun getLastOpenedGroup(): Long? = prefs.getLastGroupId()

    val lastGeofenceId: Long?
        get() = prefs.getLastGeofenceId()

    override fun getMapProviders(): List<MapProviderData> = prefs.getMapProviders()

    override fun setMapProviders(data: List<MapProviderData>) {
        prefs.setMapProviders(data)
    }

    val favoriteNames: List<String>?
        get() = resources

    /**
     * Passes the flag straight to the group id query, which getItemsByType also uses for its group
     * set.
     */
    override fun getItemIds(filteredIntervals: Boolean): List<Long> {
        return monitoringDao.getGroupIds(filteredIntervals)
    }

    override fun setUnitColors(unitCounters: Map<Long, Int>) {
        prefs.setUnitCounters(unitCounters)
    }

    override fun getUnitColor(itemId: Long): Int {
        return prefs.getUnitCounter(itemId)
    }

    /**
     * A millisecond time for the version alert, or null. It is null on cloud or non-local servers.
     * For version years before 2017 it is always March 1, 2020 at midnight in the server zone.
     * Later years give a date only once the server time has passed the version date plus three
     * years.
     */
    val lastSessionId: Long?
        get() {
            if (!VersionInfo.isCloudServer() && VersionInfo.isLocalServer()) {
                val clock = getServerClock()
                val time = Calendar.getInstance()
                time.timeZone = clock.timeZone
                time.timeInMillis = clock.time
                val versionYear = getVersionYearMonth().first
                val versionMonth = getVersionYearMonth().second
                val alertTime = Calendar.getInstance()
                alertTime.timeZone = clock.timeZone
                // Each call to getVersionYearMonth reads the version info again, so both reads
                // give the same values unless the version info changes in between.
                return if (versionYear < 2017) {
                    alertTime.set(2020, Calendar.MARCH, 1, 0, 0, 0)
                    alertTime.timeInMillis
                } else {
                    // Only the date is set, so the hour, minute and second keep the current values
                    // from Calendar.getInstance(). The month is zero-based, so month 5 of 2023
                    // gives June 1, 2026.
                    alertTime.set(versionYear + 3, versionMonth, 1)
                    if (time.compareTo(alertTime) > 0) {
                        // Calendar is lenient, so a month past December rolls into the next year.
                        // For example, version month 8 of 2023 gives month 14, which becomes March
                        // 1, 2027. Seconds are set to 0, but milliseconds keep their current
                        // value.
                        alertTime.set(versionYear + 3, versionMonth + 6, 1, 0, 0, 0)
                        alertTime.timeInMillis
                    } else {
                        null
                    }
                }
            } else {
                return null
            }
        }

    fun setRouteEnabled(enabled: Boolean) {
        prefs.setRouteEnabled(enabled)
    }

    /**
     * Appends without checking whether the id is already there, so adding the same app twice
     * stores it twice.
     */
    override fun addMobileApp(mobileApp: MobileAppData) {
        val existing = prefs.getMobileApps().orEmpty().toMutableList()
        existing.add(mobileApp)
        prefs.setMobileApps(existing)
    }

    override fun setMapCameraPosition(position: MapCameraPositionData?) {
        prefs.setMapCameraPosition(position)
    }

    override fun getMapCameraPosition(): MapCameraPositionData? = prefs.getMapCameraPosition()

    override fun setDrivers(data: List<DriverData>) {
        drivers = data
    }

    override fun setLastOpenedUnit(unitId: Long?) {
        prefs.setLastUnitId(unitId)
    }

    override fun getMobileApps(): List<MobileAppData> = prefs.getMobileApps() ?: emptyList()

    override fun setLastOpenedGroup(groupId: Long?) {
        prefs.setLastGroupId(groupId)
    }

    override fun getDrivers(): List<DriverData> {
        return drivers
    }

    /**
     * Every id is stored as an entry without a group. The mapFragment flag is used both as the
     * hosting marker of each entry and as the section to update.
     */
    override fun saveItemIds(units: List<Long>, mapFragment: Boolean) {
        val list = unitIdsToEntities(units, mapFragment)
        monitoringDao.updateMonitoring(list, mapFragment, true)
    }

    /**
     * Only the first app with a matching id is removed. When nothing is stored, the null list is
     * written back unchanged.
     */
    override fun removeMobileApp(mobileApp: MobileAppData) {
        val existing = prefs.getMobileApps()?.toMutableList()
        val app = existing?.firstOrNull { it.id == mobileApp.id }
        if (existing != null && app != null) {
            existing.remove(app)
        }
        prefs.setMobileApps(existing)
    }

    fun setMapLayer(layer: Int) {
        prefs.setMapLayer(layer)
    }

    /**
     * The clock time is still the stored server time. Only the zone's DST offset is computed for
     * the given millisecond timestamp.
     */
    fun getServerClockAt(timestamp: Long): ServerClock {
        return ServerClock(prefs.getServerTime(), createTimeZoneAt(timestamp))
    }

    override fun setLastSyncTime(time: Long) {
        prefs.setLastSyncTime(time)
    }

    override fun setAutoRefresh(enabled: Boolean) {
        prefs.setAutoRefresh(enabled)
    }

    override fun isTrackingEnabled(): Boolean = trackingEnabled

    override fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

    val isLocationShared: Boolean
        get() = prefs.isLocationShared()

    override fun setHistoryEnabled(enabled: Boolean) {
        prefs.setHistoryEnabled(enabled)
    }

    /**
     * Applies only the properties that are not null and leaves the others unchanged. Hosting units
     * and groups replace their own monitoring entries. Mobile ids are not touched here.
     */
    override fun setUser(user: UserData) {
        user.property.hostingMonitoringUnitIds?.let { ids ->
            val list = unitIdsToEntities(ids, true)
            monitoringDao.updateMonitoring(list, true, true)
        }

        user.property.hostingMonitoringGroupIds?.let { ids ->
            val list = groupMapToEntities(ids, true)
            monitoringDao.updateMonitoring(list, true, false)
        }

        user.property.mapSettings?.toInt()?.let { setZoomLevel(it) }
        // The property value 1 turns on the setting that isNotificationsEnabled reads back; any
        // other number turns it off.
        user.property.geofenceInsteadAddress?.toInt()?.let { value ->
            setNotificationsEnabled(value == 1)
        }
        user.property.showDirection?.let { showDirection ->
            prefs.setShowDirection(showDirection)
        }
        user.property.moveDuration?.toLong()?.let { prefs.setMoveDuration(it) }
        user.property.geoDataSource?.let { prefs.setGeoDataSource(it) }
        user.property.zlg?.let { prefs.setZlg(it) }
        user.property.znsn?.let { prefs.setZnsn(it) }
        user.property.mapZones?.let { prefs.setMapZones(it) }
        // A layer number that MapLayerType rejects is stored as layer 0, not skipped.
        user.property.mapLayer?.toInt()?.let { layerType ->
            if (MapLayerType.isValid(layerType)) {
                setMapLayer(layerType)
            } else {
                setMapLayer(0)
            }
        }
    }

    override fun setMapType(type: Int) {
        prefs.setMapType(type)
    }

    fun setZoomLevel(level: Int) { prefs.setMapSettings(level) }
    override fun setNotificationsEnabled(enabled: Boolean) { prefs.setGeofenceInsteadAddress(enabled) }
    /**
     * false does nothing, so this can mark the tutorial as done but never as not done.
     */
    override fun setTutorialDone(show: Boolean) { if (show) prefs.setAcknowledgedLanguage(prefs.getLanguage()) }
    fun setGeofencesVisible(show: Boolean) { prefs.setGeofencesVisible(show) }
    fun setShowLabels(show: Boolean) { prefs.setUnitLabelsVisible(show) }
    fun setShowTraffic(enabled: Boolean) { prefs.setShowTraffic(enabled) }

    /**
     * Without showSelected, all unit ids for the section are returned. With it, only the selected
     * ones are returned, and the non-map case uses the mobile-specific query.
     */
    override fun getFilteredItemIds(mapFragment: Boolean, showSelected: Boolean): List<Long> {
        return if (!showSelected) {
            monitoringDao.getUnitIds(mapFragment)
        } else {
            if (mapFragment) monitoringDao.getSelectedUnitIds(mapFragment) else monitoringDao.getSelectedMobileUnitIds()
        }
    }

    /**
     * This getter writes. When there are fewer mobile entries than hosting entries, the mobile set
     * is saved back before its ids are returned. It returns an empty list only when both are empty.
     */
    override fun getSelectedUnitIds(): List<Long> {
            val visibleUnits = monitoringDao.getMobileUnits()
            val favoriteUnits = monitoringDao.getHostingUnits()
            return if (visibleUnits.size < favoriteUnits.size) {
                monitoringDao.saveMonitoring(visibleUnits, false, true, true)
                visibleUnits.map { it.unitId }
            } else if (favoriteUnits.isNotEmpty()) {
                favoriteUnits.map { it.unitId }
            } else {
                emptyList()
            }
        }

    override fun setUnitsSortOrder(order: Map<Long, Long>) { prefs.setUnitOrder(order) }
    override fun getUnitsSortOrder(): Map<Long, Long> { return prefs.getUnitOrder() ?: mapOf() }

    override fun getStreamsSettingsForKey(unitId: Long, type: String): UnitStreamsSettingsData? {
        return prefs.getStreamsSettingsFor(unitId, type)
    }

    fun setPrimaryUnit(unitId: Long) { prefs.setPrimaryUnit(unitId) }

    fun setTimeFormat(format: String) { prefs.setDateTimeFormat(format) }

    /**
     * Reads the "e" object of the monitoring settings JSON, whose keys are "group_unit" pairs. The
     * result maps each group to its units, and entries whose value is 1 are skipped. Text that is
     * not a JSON object, or an object without "e", gives an empty map.
     */
    override fun getGroupsUnits(): HashMap<Long, List<Long>> {
            val str = prefs.getMonitoringSettings() ?: "{}"
            val result = HashMap<Long, MutableList<Long>>()
            val json = JsonParser.parseString(str)
            if (json.isJsonObject) {
                val obj = json.asJsonObject
                if (obj.has("e")) {
                    val entries = obj.getAsJsonObject("e").entrySet()
                    for (entry in entries) {
                        // asInt throws on a value that is not a number. Such a value is not caught
                        // here.
                        if (entry.value.asInt != 1) {
                            parseEntry(entry.key, result)
                        }
                    }
                }
            }
            // The mutable lists are put into a new HashMap. The lists themselves are shared with
            // this copy, not duplicated.
            return HashMap(result)
        }

    /**
     * Uses the object format first, skipping entries whose value equals "m" + 1. The array of
     * "group_unit" strings is read only when the stored array text parses as a JSON array.
     */
    override fun getAccountGroupsUnits(): HashMap<Long, List<Long>> {
            val arrayStr = prefs.getMonitoringSettingsArray() ?: "[]"
            val objectStr = prefs.getMonitoringSettings() ?: "{}"
            val result = HashMap<Long, MutableList<Long>>()
            val arrayJson = JsonParser.parseString(arrayStr)
            val objectJson = JsonParser.parseString(objectStr)
            // Both texts must parse to the expected shape. If the array text is not a JSON array,
            // the object is not read either, and the result is empty.
            if (arrayJson.isJsonArray && objectJson.isJsonObject) {
                val obj = objectJson.asJsonObject
                parseJsonObjectEntries(result, obj)
                val entries = objectJson.asJsonObject
                val entrySize = entries.entrySet().size
                // The size counts top-level keys. So "{}" falls back to the array, but {"m":1}
                // without "e" does not, even though it produced nothing.
                if (result.isEmpty() && entrySize == 0) {
                    parseJsonArrayEntries(result, arrayJson.asJsonArray)
                }
            }
            return HashMap(result)
        }

    /**
     * Same parsing as getGroupsUnits, but entries whose value is 2 are skipped instead of 1.
     */
    override fun getWorkListGroupsUnits(): HashMap<Long, List<Long>> {
            val str = prefs.getMonitoringSettings() ?: "{}"
            val result = HashMap<Long, MutableList<Long>>()
            val json = JsonParser.parseString(str)
            if (json.isJsonObject) {
                val obj = json.asJsonObject
                if (obj.has("e")) {
                    val entries = obj.getAsJsonObject("e").entrySet()
                    for (entry in entries) {
                        if (entry.value.asInt != 2) {
                            parseEntry(entry.key, result)
                        }
                    }
                }
            }
            return HashMap(result)
        }

    /**
     * Reads "m" as an int. When the text is not a JSON object, "m" is missing, or "m" is not
     * numeric, the result is 1.
     */
    override fun getGroupCount(): Int {
            val str = prefs.getMonitoringSettings() ?: "{}"
            val json = JsonParser.parseString(str)
            return if (json.isJsonObject) {
                val obj = json.asJsonObject
                if (obj.has("m")) {
                    try { obj.get("m").asInt }
                    catch (e: Exception) { 1 }
                } else 1
            } else 1
        }

    /**
     * Gives an alert time in milliseconds and a message. For version years before 2017, the time
     * is the current server time. Otherwise it is the version date plus three years at midnight,
     * with the month zero-based as in lastSessionId.
     */
    val unitNames: Pair<Long, String>
        get() {
            val serverClock = getServerClock()
            val serverTime = Calendar.getInstance()
            serverTime.timeZone = serverClock.timeZone
            serverTime.timeInMillis = serverClock.time
            val versionYear = getVersionYearMonth().first
            val versionMonth = getVersionYearMonth().second
            val cutoffTime = Calendar.getInstance()
            cutoffTime.timeZone = serverClock.timeZone
            return if (versionYear < 2017) {
                Pair(serverTime.timeInMillis, "Show alert until march 2020, localVersionYear($versionYear) < 2017")
            } else {
                cutoffTime.set(versionYear + 3, versionMonth, 1, 0, 0, 0)
                Pair(cutoffTime.timeInMillis, "ServerTime(${serverTime.time}) > AlertTime(${cutoffTime.time}) ")
            }
        }

    /**
     * True only in the WEB monitoring mode. getItemsByType passes this value as the section flag
     * of its queries.
     */
    val isTrackingActive: Boolean
        get() = prefs.getMonitoringMode() == MonitoringMode.WEB

    /**
     * Builds the id sets to load, by type. The user set always has exactly one id. The resource
     * ids are the keys of the unit order map, or the resource id when no order is stored.
     */
    override fun getItemsByType(includeGroups: Boolean): Map<DataType, Set<Long>> {
        val trackingActive = isTrackingActive
        return mapOf(
            DataType.USER to setOf(prefs.getUserId()),
            DataType.AVL_RESOURCE to (prefs.getUnitOrder()?.keys?.toSet() ?: setOf(prefs.getResourceId())),
            DataType.AVL_UNIT to (getFilteredItemIds(trackingActive, includeGroups).toMutableList().let { list ->
                val selectedUnitId = prefs.getLastUnitId()
                // The last opened unit is always included. Because the list becomes a set, a unit
                // that is already in the list is not counted twice.
                selectedUnitId?.let { list.add(it) }
                list
            }).toSet()
        ).let { result ->
            if (!includeGroups) {
                // The group set is added only when includeGroups is false, which is also the case
                // in which the unit query returns all units rather than the selected ones. The +
                // operator returns a new map.
                result + (DataType.AVL_UNIT_GROUP to monitoringDao.getGroupIds(trackingActive).toSet())
            } else {
                result
            }
        }
    }

    override fun saveStreamsSettingsForKey(unitId: Long, type: String, settings: UnitStreamsSettingsData) {
        prefs.saveStreamsSettings(unitId, type, settings)
    }

    override fun getUnitStreamsSettings(unitId: Long): UnitStreamsSettingsData {
        return prefs.getStreamsSettings(unitId)
    }

    override fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettingsData) {
        prefs.saveUnitStreams(unitId, settings)
    }

    override fun clearCache() { prefs.clearCache() }

    fun setStreamsEnabled(enabled: Boolean) { prefs.setStreamsEnabled(enabled) }

    fun setAlarmsEnabled(enabled: Boolean) { prefs.setAlarmSoundEnabled(enabled) }

    override fun setCompactMode(enabled: Boolean) { prefs.setCompactMode(enabled) }

    fun setFullscreen(enabled: Boolean) { prefs.setFullscreen(enabled) }

    fun setFavoriteNames(names: List<String>) { resources = names }

    override fun setMonitoringMode(mode: MonitoringMode) { prefs.setMonitoringMode(mode) }

    override fun getMonitoringMode(): MonitoringMode = prefs.getMonitoringMode()

    override fun setProfileTypes(typeLibraryItems: List<ProfileTypeLibraryItemData>) {
        prefs.setProfileTypeLibrary(typeLibraryItems)
    }

    override fun getProfileTypes(): List<ProfileTypeLibraryItemData> = prefs.getProfileTypeLibrary()

    /**
     * All bounds are seconds since the epoch, and computeOffsetSeconds reads them in that unit.
     * The first pair is always overwritten.
     */
    fun setDstPeriods(dstStart: Long, dstEnd: Long, secondDstStart: Long?, secondDstEnd: Long?) {
        prefs.setDstStart(dstStart)
        prefs.setDstEnd(dstEnd)
        // The second pair is written only when both values are given. Otherwise a second pair
        // saved earlier is removed, so it no longer affects the offset.
        if (secondDstStart != null && secondDstEnd != null) {
            prefs.setSecondDstStart(secondDstStart)
            prefs.setSecondDstEnd(secondDstEnd)
        } else {
            prefs.setSecondDstStart(null)
            prefs.setSecondDstEnd(null)
        }
    }

    /**
     * A group with an empty unit list is stored as a single entry for unit 0, so the group itself
     * is kept.
     */
    override fun saveGroupsUnits(groups: Map<Long, List<Long>>, hosting: Boolean) {
        val list = groupMapToEntities(groups, hosting)
        monitoringDao.updateMonitoring(list, hosting, false)
    }

    override fun setDarkMode(enabled: Boolean) { prefs.setDarkTheme(enabled) }
    override fun setRemembered(remember: Boolean) { prefs.setRememberMe(remember) }
    override fun setLogin(login: String) { prefs.setEmail(login) }
    override fun setUserId(id: Long) { prefs.setUserId(id) }
    override fun setTabIndex(index: Int) { prefs.setTabIndex(index) }
    override fun setFontSize(size: Int) { prefs.setFontSize(size.toString()) }
    override fun setSoundEnabled(enabled: Boolean) { prefs.setSoundOn(enabled) }
    override fun setOfflineMode(enabled: Boolean) { prefs.setOfflineMode(enabled) }
    override fun isNotificationsEnabled(): Boolean = prefs.isGeofenceInsteadAddress()
    override fun getZoomLevel(): Int? = prefs.getMapSettings()
    override fun getMapType(): Int = prefs.getMapType()
    override fun isAutoRefresh(): Boolean = prefs.isAutoRefresh()
    override fun isRoutesEnabled(): Boolean = prefs.isRouteEnabled()
    override fun isShowGeofences(): Boolean = prefs.isGeofencesVisible()
    override fun isTrafficVisible(): Boolean = prefs.isShowTraffic()
    /**
     * These flags are stored under string keys of a shared flag store. Renaming a key leaves the
     * value saved under the old key unread.
     */
    override fun isVibrationEnabled(): Boolean = prefs.getFlag("vibration")
    override fun setVibrationEnabled(enabled: Boolean) { prefs.setFlag("vibration", enabled) }
    override fun isAnalyticsEnabled(): Boolean = prefs.getFlag("analytics")
    override fun setAnalyticsEnabled(enabled: Boolean) { prefs.setFlag("analytics", enabled) }
    override fun isVerboseLogging(): Boolean = prefs.getFlag("verbose_logging")
    override fun isCrashReportingEnabled(): Boolean = prefs.getFlag("crash_reporting")
    override fun isExpertModeEnabled(): Boolean = prefs.getFlag("expert_mode")
    override fun isOfflineAvailable(): Boolean = prefs.getFlag("offline_available")
    override fun isGeofenceFeatureOn(): Boolean = prefs.getFlag("geofence_feature")
    /**
     * Valid until the expired flag is set. saveSession resets it to false.
     */
    override fun isSessionValid(): Boolean = !prefs.isSessionExpired()
    override fun getLastTrackTime(): Long = prefs.getLastTrackTime()
    override fun getSelectedDriverId(): Long? = prefs.getLastDriverId()
    override fun getProfileLibraryId(): Long = prefs.getResourceId()
    override fun getDateFormat(): String? = prefs.getDateFormat()
    override fun getLastSeenVersion(): String? = prefs.getLastSeenVersion()
    /**
     * The unit id is not used: every unit gets the session's server clock.
     */
    override fun getUnitServerClock(unitId: Long): ServerClock? = getServerClock()
    override fun setSearchHistory(queries: List<String>) { prefs.setSearchHistory(queries) }
    override fun getSearchHistory(): List<String> = prefs.getSearchHistory()
    override fun setReportInterval(from: Long, to: Long, templateId: Long?, objectId: Long?) {
        prefs.setReportInterval(from, to, templateId, objectId)
    }
    override fun getReportTemplateId(): Long? = prefs.getReportTemplateId()
    override fun getReportObjectId(): Long? = prefs.getReportObjectId()
    override fun getLastSelectedItem(): Pair<Long, String>? = prefs.getLastSelectedItem()

    /**
     * A null list gives no entries. Every entry has no group and carries the hosting flag given.
     */
    private fun unitIdsToEntities(ids: List<Long>?, hosting: Boolean): List<MonitoringEntity> =
        ids.orEmpty().map { MonitoringEntity(it, null, hosting) }

    // A group is followed through its units; a group with none keeps one entry for unit 0.
    private fun groupIdsToEntities(ids: List<Long>, groups: List<GroupData>, hosting: Boolean): List<MonitoringEntity> =
        groupMapToEntities(ids.associateWith { id -> groups.firstOrNull { it.id == id }?.unitIds.orEmpty() }, hosting)

    /**
     * Example: {5: [1, 2], 6: []} gives entries (1, 5), (2, 5) and (0, 6), all with the same
     * hosting flag. A null map gives no entries.
     */
    private fun groupMapToEntities(groups: Map<Long, List<Long>>?, hosting: Boolean): List<MonitoringEntity> =
        groups.orEmpty().flatMap { (groupId, unitIds) -> unitIds.ifEmpty { listOf(0L) }.map { MonitoringEntity(it, groupId, hosting) } }

    // Parses a "<key>_<value>" id pair and adds the value to the key's list
    private fun parseEntry(entry: String, result: MutableMap<Long, MutableList<Long>>) {
        // dropLastWhile removes trailing empty parts. Only the first two parts are used, so
        // "12_34_56" adds 34 under group 12.
        val parts = entry.split("_").dropLastWhile { it.isEmpty() }
        try {
            // A part that is not a number throws NumberFormatException, which is caught and
            // printed. The entry is then skipped and nothing is added for it.
            val key = parts[0].toLong()
            val value = parts[1].toLong()
            if (result.containsKey(key)) {
                result[key]!!.add(value)
            } else {
                result[key] = LongIdList(value)
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Only primitive elements containing "_" are passed on. Other elements, such as nested
     * objects, are skipped.
     */
    private fun parseJsonArrayEntries(result: MutableMap<Long, MutableList<Long>>, json: JsonArray) {
        for (i in 0 until json.size()) {
            if (json.get(i).isJsonPrimitive && json.get(i).asString.contains("_")) {
                parseEntry(json.get(i).asString, result)
            }
        }
    }

    /**
     * Entries whose value equals "m" + 1 are skipped, with "m" read the same way as in
     * getGroupCount. With "m" missing, entries with value 2 are skipped.
     */
    private fun parseJsonObjectEntries(result: MutableMap<Long, MutableList<Long>>, json: JsonObject) {
        val serverMonitoringStub = if (json.has("m")) {
            try { json.get("m").asInt }
            catch (e: Exception) { 1 }
        } else 1

        if (json.has("e")) {
            val entries = json.getAsJsonObject("e").entrySet()
            for (entry in entries) {
                // Each value must be numeric. asInt throws on anything else and is not caught
                // here, unlike the read of "m" above.
                if (entry.value.asInt != serverMonitoringStub + 1) {
                    parseEntry(entry.key, result)
                }
            }
        }
    }

    // List that starts with a single id
    private class LongIdList(value: Long) : ArrayList<Long>() {
        /**
         * Creates the group's list with its first unit id already added. Later units for the same
         * group are appended in parseEntry.
         */
        init { add(value) }
    }
}
