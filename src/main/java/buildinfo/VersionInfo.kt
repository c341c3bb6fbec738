/*
 * Process-wide build facts that are set at run time rather than fixed. Each field is volatile, so
 * a value written on one thread is seen by reads on other threads. The strings are empty until
 * they are set.
 */
package buildinfo

/**
 * The version tag (it looks like "r_2304": year and month) and the version name (the app sets its
 * own at start), the server's kind, and whether this is a debug build.
 */
object VersionInfo {
    @Volatile private var versionTag = ""
    @Volatile private var versionName = ""
    @Volatile var cloudServer = false
    @Volatile var localServer = false

    fun getVersionTag(): String = versionTag
    fun setVersionTag(tag: String) { versionTag = tag }
    fun getVersionName(): String = versionName
    fun setVersionName(name: String) { versionName = name }
    fun isCloudServer(): Boolean = cloudServer
    fun isLocalServer(): Boolean = localServer
}
