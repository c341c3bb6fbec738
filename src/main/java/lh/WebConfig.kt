package lh

/** The page the web screen shows: its title and URL. */
object WebConfig {
    var title: String = ""
    var url: String = "about:blank"

    fun title(): String = title

    fun url(): String = url
}
