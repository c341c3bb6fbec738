package app.map2

interface ReadyListener {

    /**
     * A tap on the map itself, not on a marker.
     */
    fun onMapTap()
}
