package app.map2

interface RefreshListener {

    /**
     * MapView2 exposes one of these as its nullable refreshListener property.
     */
    fun onRefresh()
}
