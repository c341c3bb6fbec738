/*
 * Reports scripts enabled on every call; the answer takes no input.
 */
package dc

/** Settings of the web page screen: the pages it shows are the account's own, so scripts run. */
object AppSettings {
    fun isJavaScriptEnabled(): Boolean = true
}
