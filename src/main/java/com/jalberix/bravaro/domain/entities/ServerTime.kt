/*
 * Carries the server's clock in seconds and its time zone, and converts the time to milliseconds.
 */
package com.jalberix.bravaro.domain.entities

import java.io.Serializable
import java.util.TimeZone

/** The server's clock: its time in seconds and its time zone. */
data class ServerTime(val serverTime: Long, val timeZone: TimeZone) : Serializable {
    /**
     * Seconds times 1000, so 5 gives 5000.
     */
    val timeInMs: Long get() = serverTime * 1000
}
