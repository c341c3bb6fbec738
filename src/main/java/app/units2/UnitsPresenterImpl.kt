package app.units2

/** The units list's presenter, as the graph builds it (DaggerAppComponent.unitsPresenter). */
typealias UnitsPresenterImpl = app.ui.units.UnitsPresenter
