/*
 * Returns the system clock time in milliseconds through an open method that a subclass can
 * override.
 */
package app.time

/** The current time, taken from one place so that a test can give another. */
open class TimeProvider {
    open fun currentTimeMillis(): Long = System.currentTimeMillis()
}
