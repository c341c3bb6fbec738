package app.map2

interface PointListener {

    /**
     * metersPerPixel is an Int, so fractional map scales cannot be passed here.
     */
    fun onPointSelected(
        latitude: Double,
        longitude: Double,
        metersPerPixel: Int
    )
}
