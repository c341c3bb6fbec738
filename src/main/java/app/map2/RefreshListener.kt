package app.map2

interface RefreshListener {

    /**
     * The map is ready: told each time the engine's map view is set up.
     */
    fun onMapReady()
}
