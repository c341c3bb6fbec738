/*
 * Holds a snapshot of the server's time and zone; both getters return the constructor values
 * unchanged.
 */
package clock

import java.util.TimeZone

/** The server's clock: its time (seconds) and its time zone. */
class ServerClock(val time: Long, val timeZone: TimeZone) {
    fun currentTime(): Long = time

    fun timeZone(): TimeZone = timeZone
}
