/*
 * Holds one process-wide server address; @Volatile makes a write on one thread visible to reads on
 * every other.
 */
package app.config

/** The tracking server's address: a setting, given at start (tests point it at the stand-in). */
object ServerConfig {
    @Volatile
    var serverAddress: String = ""

    /**
     * Every trailing slash is dropped, so "a//" gives "a" and an address without one is unchanged.
     */
    fun baseUrl(): String = serverAddress.trimEnd('/')
}
