package app.map2

interface BoundsListener {

    /**
     * North and south are Doubles, while east and west are Floats, so longitudes carry less
     * precision.
     */
    fun onBoundsChanged(
        north: Double,
        south: Double,
        east: Float,
        west: Float
    )
}
