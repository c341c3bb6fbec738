package buildinfo

/**
 * The server's version and kind, as the session learns them (the tag looks like "r_2304": year
 * and month), and whether this is a debug build.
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
