/*
 * Holds the web screen's title and path as process-wide state; url() joins the server base address
 * and the path as they are, adding no separator between them.
 */
package lh

import app.config.ServerConfig

/** The page the web screen shows: its title, and its path on the tracking server (the app sets both at start). */
object WebConfig {
    var title: String = ""
    var path: String = ""

    fun title(): String = title

    /** The page at the server address the settings hold. */
    fun url(): String = ServerConfig.baseUrl() + path
}
