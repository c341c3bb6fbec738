/*
 * Carries a unit's video archive span and segments, with an optional time zone.
 */
package com.jalberix.bravaro.domain.entities

import java.io.Serializable
import java.util.TimeZone

/** A unit's video archive: when it was updated, its span and its recorded segments (seconds). */
data class VideoTimelineDomain(
    val updateTime: Long,
    val startTime: Long,
    val endTime: Long,
    val timelineSegments: List<TimelineSegmentDomain>
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode, toString and copy all leave it out. It starts as
     * null.
     */
    var timeZone: TimeZone? = null
}
