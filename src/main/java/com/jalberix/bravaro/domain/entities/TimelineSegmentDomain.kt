package com.jalberix.bravaro.domain.entities

import java.io.Serializable

/** A recorded stretch of a unit's video archive, start to end in seconds. */
data class TimelineSegmentDomain(val startTime: Long, val endTime: Long) : Serializable
