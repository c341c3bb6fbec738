package app.map2

interface PointListener {

    /**
     * A long press on the map at a place, with the camera's zoom truncated to an Int.
     */
    fun onPointSelected(
        latitude: Double,
        longitude: Double,
        zoom: Int
    )
}
