package app.map2

import markers.MapMarker

interface MarkerTapListener {

    /**
     * A unit marker was placed on the map or moved.
     */
    fun onUnitMarkerUpdated(marker: MapMarker)
}
