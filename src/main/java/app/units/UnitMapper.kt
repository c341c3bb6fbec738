/*
 * Converts data-layer models into domain entities through extension functions. Each collection
 * variant maps every element through its single-item converter and keeps the order. Unit, simple
 * unit and group icon URLs get "?sid=" plus the session id appended. Sensor conversion also reads
 * display and interval settings out of the sensor's configuration JSON.
 */
package app.units

import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.ParameterData
import com.jalberix.bravaro.data.model.PositionData
import com.jalberix.bravaro.data.model.ProfileFieldData
import com.jalberix.bravaro.data.model.ResourceData
import com.jalberix.bravaro.data.model.SensorData
import com.jalberix.bravaro.data.model.VideoTimelineModel
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Driver
import com.jalberix.bravaro.domain.entities.Group
import com.jalberix.bravaro.domain.entities.Parameter
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.ProfileField
import com.jalberix.bravaro.domain.entities.Resource
import com.jalberix.bravaro.domain.entities.Sensor
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.SimpleUnit
import com.jalberix.bravaro.domain.entities.TimelineSegmentDomain
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import clock.ServerClock
import dc.ConfigParser
import com.google.gson.JsonParser

/**
 * Builds an AppUnit from this UnitData, applying the display switches and the server clock.
 * attachedDrivers defaults to an empty list.
 */
fun UnitData.toAppUnit(
    sid: String,
    userMeasureSystem: Int,
    serverTime: ServerClock,
    showOnlineState: Boolean,
    showUnitParameters: Boolean,
    attachedDrivers: List<Driver> = emptyList()
): AppUnit {
    val id = this.id
    val uid = this.uid
    // A missing name becomes an empty string, so AppUnit always receives a non-null name.
    val name = this.name ?: ""
    val hardwareType = this.hardware
    val phoneNumber = this.firstPhoneNumber
    val phoneNumber2 = this.secondPhoneNumber
    // For example, sid "abc" turns the stored URL into that URL followed by "?sid=abc".
    val iconUrl = this.iconUrl + "?sid=" + sid
    val iconChangeCounter = this.changeIconCounter
    val userAccessLevel = this.userAccessLevel
    val measureSystem = this.measureSystem
    val position = this.position?.toPosition()
    val mileageCounter = this.mileageCounter
    val engineHoursCounter = this.engineHoursCounter
    val gprsCounter = this.gprsCounter
    val sensors = this.sensors?.toSensors()
    val profileFields = this.profileFields?.toProfilesFields()
    // Every trailer must carry both a name and an id; either one being null throws a
    // NullPointerException here.
    val trailers = this.trailer?.map { trailer ->
        trailer.name!! to trailer.id!!
    }
    // When parameters are hidden the field is null, not an empty list.
    val parameters = if (showUnitParameters) {
        this.parameters?.toParameters()
    } else {
        null
    }
    val customFields = this.customFields
    val adminFields = this.adminFields
    val imageRotation = this.property?.imageRotation
    // Only a moving unit whose last position is less than an hour old keeps the requested state
    val isOnline = (this.position?.let {
        val isAlive = it.speed > 0
        // The age check is strict. With currentTime 10000, a position time of 7000 gives 3000,
        // which counts as fresh, while 6400 gives 3600, which does not. Speed must also be above
        // 0, and a unit with no position is never online.
        val isFresh = (serverTime.currentTime() - it.time) < 3600
        isAlive && isFresh
    } ?: false) && showOnlineState

    // currentTime is read again here, separately from the online check, so the two readings can
    // differ slightly.
    val time = ServerTime(
        serverTime = serverTime.currentTime(),
        timeZone = serverTime.timeZone()
    )
    val status = this.unitConnectionStatus
    val age = this.messageTime
    val videoTimeline = this.property?.videoTimeline
    val videoTimelineDto = videoTimeline?.toVideoTimeline()

    return AppUnit(
        id = id,
        uid = uid,
        name = name,
        hardware = hardwareType,
        firstMobilePhoneNumber = phoneNumber,
        secondMobilePhoneNumber = phoneNumber2,
        iconUrl = iconUrl,
        iconChangeCounter = iconChangeCounter,
        userAccessLevel = userAccessLevel,
        measureSystem = measureSystem,
        userMeasureSystem = userMeasureSystem,
        position = position,
        mileageCounter = mileageCounter,
        engineHoursCounter = engineHoursCounter,
        gprsCounter = gprsCounter,
        sensors = sensors,
        profileFields = profileFields,
        trailers = trailers,
        parameters = parameters,
        customFields = customFields,
        adminFields = adminFields,
        angle = imageRotation,
        isOnline = isOnline,
        serverTime = time,
        status = status,
        age = age,
        videoTimelineModel = videoTimelineDto,
        drivers = attachedDrivers
    )
}

/**
 * No drivers parameter is passed through, so every unit built here gets the empty default driver
 * list.
 */
fun Collection<UnitData>.toAppUnits(
    sid: String,
    userMeasureSystem: Int,
    serverTime: ServerClock,
    showOnlineState: Boolean,
    showUnitParameters: Boolean
): List<AppUnit> {
    return this.map { item ->
        item.toAppUnit(sid, userMeasureSystem, serverTime, showOnlineState, showUnitParameters)
    }
}

fun GroupData.toGroup(sid: String): Group {
    return Group(
        id = id,
        iconUrl = iconUrl + "?sid=" + sid,
        name = name,
        unitsId = unitIds,
    )
}

fun PositionData.toPosition(): Position {
    // The arguments are positional, so their order must match the Position constructor exactly.
    return Position(
        latitude,
        longitude,
        altitude,
        speed,
        course,
        satellitesCount,
        time,
        flag
    )
}

fun ProfileFieldData.toProfileField(): ProfileField {
    return ProfileField(
        id = id,
        name = name,
        value = value
    )
}

fun ResourceData.toResource(): Resource {
    return Resource(
        id = id
    )
}

fun SensorData.toSensor(): Sensor {
    val unitId = unitId
    val id = sensorId
    val name = name
    val type = type
    val description = description
    val metrics = metrics
    val flags = sensorFlags
    val param = parameter
    val configuration = configuration
    // Each key is looked up separately in the configuration string. A null configuration or a
    // missing key gives a null value.
    val appearsInPopup = configuration?.let { ConfigParser.getJsonValue(it, "appear_in_popup") }?.asBoolean
    val pos = configuration?.let { ConfigParser.getJsonValue(it, "pos") }?.asInt
    val value = value
    val calcFuelFlag = configuration?.let { ConfigParser.getJsonValue(it, "calc_fuel") }?.asInt
    // textParams is true only when text_params equals 1; a missing key or missing configuration
    // gives false.
    val textParams = configuration?.let { ConfigParser.getJsonValue(it, "text_params") }?.asInt == 1
    val ci = parseIntervals(configuration)
    val creationTime = creationTime

    return Sensor(
        unitId = unitId,
        id = id,
        name = name,
        type = type,
        description = description,
        metrics = metrics,
        flags = flags,
        param = param,
        appearsInPopup = appearsInPopup,
        pos = pos,
        value = value,
        calcFuelFlag = calcFuelFlag,
        textParams = textParams,
        ci = ci,
        creationTime = creationTime
    )
}

fun UnitData.toSimpleUnit(sid: String): SimpleUnit {
    return SimpleUnit(
        id = id,
        name = name ?: "",
        iconUrl = iconUrl + "?sid=" + sid
    )
}

fun Collection<SensorData>.toSensors(): List<Sensor> {
    return this.map { it.toSensor() }
}

fun ParameterData.toParameter(): Parameter {
    return Parameter(
        name = name,
        value = value,
        time = time
    )
}

fun Collection<ParameterData>.toParameters(): List<Parameter> {
    return this.map { it.toParameter() }
}

fun VideoTimelineModel.toVideoTimeline(): VideoTimelineDomain {
    // Each segment keeps only its start and end times, and the segment order is kept.
    val timelineSegment = timelines.map { TimelineSegmentDomain(it.start_time, it.end_time) }
    return VideoTimelineDomain(
        update_time,
        start_time,
        end_time,
        timelineSegment
    )
}

fun Collection<GroupData>.toGroups(sid: String): List<Group> {
    return this.map { it.toGroup(sid) }
}

fun Collection<ProfileFieldData>.toProfilesFields(): List<ProfileField> {
    return this.map { it.toProfileField() }
}

fun Collection<ResourceData>.toResources(): List<Resource> {
    return this.map { it.toResource() }
}

fun Collection<UnitData>.toSimpleUnits(sid: String): List<SimpleUnit> {
    return this.map { it.toSimpleUnit(sid) }
}

/**
 * Reads the "ci" object and keeps only entries whose value has both "c" and "t". For example,
 * {"ci":{"a":{"c":5,"t":"x"},"b":{"c":1}}} yields one description with key "a", color 5 and text
 * "x". Null JSON, or a missing or non-object "ci", gives an empty list.
 */
private fun parseIntervals(json: String?): List<Sensor.IntervalDescription> = try {
    json?.let {
        JsonParser().parse(json)
            .asJsonObject
            .let { it.get("ci")?.takeIf { ci -> ci.isJsonObject }?.asJsonObject }
            ?.entrySet()
            ?.filter { entry -> with(entry.value.asJsonObject) { has("c") && has("t") } }
            ?.map { entry ->
                val value = entry.value.asJsonObject
                Sensor.IntervalDescription(
                    key = entry.key,
                    color = value.get("c")?.asInt,
                    text = value.get("t")?.asString
                )
            }
            .orEmpty()
    } ?: emptyList()
} catch (e: Exception) {
    // Any failure drops every interval, not just the bad entry. Examples are unparsable JSON, a
    // root that is not an object, or an entry value that is not an object.
    e.printStackTrace()
    emptyList()
}
