package app.map2

import markers.MapMarker

interface MarkerTapListener {

    /**
     * This is registered separately from MarkerClickListener, through setMarkerTapListener.
     */
    fun onMarkerTap(marker: MapMarker)
}
