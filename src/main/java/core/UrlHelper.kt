/*
 * Reads ServerConfig.baseUrl() on each access, so a changed server address is picked up.
 */
package core

import app.config.ServerConfig

/** Hands the repositories the current server address. */
class UrlHelper {
    val url: String get() = ServerConfig.baseUrl()
}
