package markers

/** An area of the map between its south-west and north-east corners. */
data class GeoRect(val southWest: GeoPoint, val northEast: GeoPoint)
