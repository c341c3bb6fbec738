package tabs

/** The web tab of the bottom navigation: the configured web page. */
typealias TabController = app.web.WebFragment
