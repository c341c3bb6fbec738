package com.jalberix.bravaro.data.model.item

import com.jalberix.bravaro.data.model.ParameterData
import com.jalberix.bravaro.data.model.PositionData
import com.jalberix.bravaro.data.model.ProfileFieldData
import com.jalberix.bravaro.data.model.SensorData
import com.jalberix.bravaro.data.model.TrailerData
import com.jalberix.bravaro.data.model.UnitPropertyData

/** A unit as loaded from the server, with the parts its request asked for. */
data class UnitData(
    val id: Long,
    val uid: String? = null,
    val name: String? = null,
    val hardware: Long? = null,
    val firstPhoneNumber: String? = null,
    val secondPhoneNumber: String? = null,
    val iconUrl: String = "",
    val changeIconCounter: Int? = null,
    val userAccessLevel: Long? = null,
    val measureSystem: Int? = null,
    val position: PositionData? = null,
    val mileageCounter: Long? = null,
    val engineHoursCounter: Long? = null,
    val gprsCounter: Long? = null,
    val sensors: List<SensorData>? = null,
    val profileFields: List<ProfileFieldData>? = null,
    val trailer: List<TrailerData>? = null,
    val parameters: List<ParameterData>? = null,
    val customFields: Map<String, Pair<String, String>>? = null,
    val adminFields: Map<String, Pair<String, String>>? = null,
    val property: UnitPropertyData? = null,
    val unitConnectionStatus: Int? = null,
    val messageTime: Long? = null
)

/** A unit's live state: its last message time (seconds) and position. */
data class UnitState(val unitId: Long, val messageTime: Long?, val position: PositionData?)

/** A mobile app the user has registered with the server. */
data class MobileAppData(val id: String, val name: String?)
