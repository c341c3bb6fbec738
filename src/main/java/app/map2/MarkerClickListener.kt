package app.map2

import markers.MapMarker

interface MarkerClickListener {

    /**
     * The marker is never null and is registered through MapView2.setMarkerClickListener.
     */
    fun onMarkerClick(marker: MapMarker)
}
