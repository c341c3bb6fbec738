package com.jalberix.bravaro.domain.entities

import java.io.Serializable

/** A unit (vehicle) of the account with its last data. */
data class AppUnit(
    val id: Long,
    val uid: String?,
    val name: String,
    val hardware: Long?,
    val firstMobilePhoneNumber: String?,
    val secondMobilePhoneNumber: String?,
    val iconUrl: String,
    val iconChangeCounter: Int?,
    val userAccessLevel: Long?,
    val measureSystem: Int?,
    val userMeasureSystem: Int,
    val position: Position?,
    val mileageCounter: Long?,
    val engineHoursCounter: Long?,
    val gprsCounter: Long?,
    val sensors: List<Sensor>?,
    val profileFields: List<ProfileField>?,
    val trailers: List<Pair<String, Long>>?,
    val parameters: List<Parameter>?,
    val customFields: Map<String, Pair<String, String>>?,
    val adminFields: Map<String, Pair<String, String>>?,
    val angle: Int?,
    val isOnline: Boolean,
    val serverTime: ServerTime,
    val status: Int?,
    val age: Long?,
    val videoTimelineModel: VideoTimelineDomain?,
    val drivers: List<Driver>
) : Serializable
