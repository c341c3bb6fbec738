/*
 * Contracts between a tab that owns a search field and the child screen inside it. The tab pushes
 * refresh, search text, search mode and map changes down, and the child reports its hint text back
 * through the callback it receives.
 */
package base

/**
 * Receives the search hint text a child screen shows, e.g. "Search among 12 groups".
 */
interface SearchHintCallback {
    fun onSearchHintChanged(hint: String?)
}

/**
 * A child screen of a tab with a search field: the tab passes it the search, refresh and map
 * state, and the events of its own, through these calls.
 */
interface ControllerHost {
    fun getControllerEventListener(): ControllerEventListener?

    fun onRefreshRequested()

    fun onSearchQueryChanged(query: String)

    fun onSearchModeChanged(enable: Boolean)

    fun setSearchHintCallback(searchHintCallback: SearchHintCallback?)

    /**
     * The hint for the search field, given the number of items found.
     */
    fun getSearchHint(index: Int): String?

    fun checkEmptyList(updateUi: Boolean)

    fun setMapEnabled(mapEnabled: Boolean) {}
}
