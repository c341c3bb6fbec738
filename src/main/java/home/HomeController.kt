package home

/** The home tab of the bottom navigation: the units list. */
typealias HomeController = app.units2.UnitsFragment
