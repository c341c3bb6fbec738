package markers

/** Where the map camera looks: target, bearing in degrees and zoom level. */
data class CameraPosition2(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var bearing: Float = 0f,
    var zoom: Float = 0f
)
