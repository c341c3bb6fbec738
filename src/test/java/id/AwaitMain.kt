/*
 * Turns a callback-style run into a plain return value and asserts that the callback arrived on
 * the main thread.
 */
package id

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Starts a run and idles the main looper until it has handed one result over there. */
fun <T> awaitMain(start: ((T) -> Unit) -> Unit): T {
    val results = mutableListOf<T>()
    start {
        assertTrue(Looper.myLooper() == Looper.getMainLooper())
        results += it
    }
    // Idles the main looper in 5 ms steps for up to 20 seconds; single() then fails if no result,
    // or more than one, arrived.
    val end = System.currentTimeMillis() + 20_000
    while (results.isEmpty() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return results.single()
}
