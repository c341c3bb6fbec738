package app.map2

interface ResultListener {

    /**
     * A tap on a marker. The engines pass what the marker carries (a unit marker carries its unit
     * id); the map controller passes the unit's MapMarker or a ClusterEvent. The result is untyped
     * and nullable, so each receiver must check its type before use.
     */
    fun onResult(result: Any?)
}
