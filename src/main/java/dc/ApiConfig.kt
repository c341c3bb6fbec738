/*
 * Returns whatever ServerConfig.baseUrl gives, read anew on each call.
 */
package dc

import app.config.ServerConfig

/** Where the video REST calls go: the tracking server's address. */
object ApiConfig {
    fun baseUrl(): String = ServerConfig.baseUrl()
}
