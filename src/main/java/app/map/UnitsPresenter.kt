package app.map

/** The units map's presenter is the graph's map presenter. */
typealias UnitsPresenter = app.ui.map.MapPresenter
