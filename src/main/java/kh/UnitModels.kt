package kh

import com.jalberix.bravaro.domain.entities.AppUnit
import lh.UnitModel

/** The unit as the video screens show it: names, icon, position, counters, fields and time zone. */
fun AppUnit.toUnitModel(): UnitModel = UnitModel(
    id = id,
    name = name,
    uid = uid,
    iconUrl = iconUrl,
    firstPhoneNumber = firstMobilePhoneNumber,
    secondPhoneNumber = secondMobilePhoneNumber,
    measureSystem = measureSystem,
    userMeasureSystem = userMeasureSystem,
    position = position,
    lastMessage = position?.time,
    time = serverTime.timeInMs,
    timeZone = serverTime.timeZone,
    mileageCounter = mileageCounter,
    engineHoursCounter = engineHoursCounter,
    gprsCounter = gprsCounter,
    parameters = parameters,
    customFields = customFields,
    adminFields = adminFields,
    trailer = trailers
)
