/*
 * Returns the host part of ServerConfig's base address, or an empty string when it has no host.
 */
package dc

import android.net.Uri
import app.config.ServerConfig

/** What the app tells about itself in feedback: the server it works with, by its host. */
object AppInfo {
    fun getServerLabel(): String = Uri.parse(ServerConfig.baseUrl()).host.orEmpty()
}
