/*
 * A holder whose single lateinit view model SearchView_MembersInjector sets.
 */
package app.ui.search

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class SearchView {
    lateinit var viewModel: SearchViewModel
}
