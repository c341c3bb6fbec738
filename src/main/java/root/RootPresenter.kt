package root

/** The root shell's presenter is the graph's MainPresenter. */
typealias RootPresenter = app.ui.navigation.MainPresenter
