package app.map2

import markers.MapMarker

interface MarkerClickListener {

    /**
     * A unit marker was taken off the map. The marker is never null.
     */
    fun onUnitMarkerRemoved(marker: MapMarker)
}
