package app.map2

interface BoundsListener {

    /**
     * The camera moved: its target, zoom and bearing. A zoom step by button passes only the zoom,
     * with a 0 target and bearing.
     */
    fun onCameraMoved(
        latitude: Double,
        longitude: Double,
        zoom: Float,
        bearing: Float
    )
}
