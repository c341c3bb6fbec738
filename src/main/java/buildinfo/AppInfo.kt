/*
 * Holds the application id both as a constant and through a getter.
 */
package buildinfo

/** The app's own identity. */
object AppInfo {
    const val APP_ID = "com.jalberix.bravaro"

    fun getAppId(): String = APP_ID
}
