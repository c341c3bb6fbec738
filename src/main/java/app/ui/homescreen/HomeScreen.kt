/*
 * Holds a HomeViewModel that is set after construction; reading it before it is set throws.
 */
package app.ui.homescreen

import app.ui.home.HomeViewModel

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class HomeScreen {
    lateinit var viewModel: HomeViewModel
}
