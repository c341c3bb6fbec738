package app.map2

import android.graphics.Bitmap
import android.graphics.Point
import com.jalberix.bravaro.domain.entities.Location
import com.jalberix.bravaro.domain.entities.UnitEvent
import layers.MapLayerType
import markers.CameraPosition2
import markers.EventMarker
import markers.GeoPoint
import markers.GeoRect
import markers.MapMarker
import trace.UnitTrace
import lh.UnitModel

/**
 * Only setTrafficEnabled and onDestroy have default empty bodies; every other member must be
 * implemented.
 */
interface MapView2 {

    val zoom2: Float

    val cameraPosition: CameraPosition2

    val visibleRegion: GeoRect

    val bearing: Float

    val refreshListener: RefreshListener?

    val maxZoom2: Float

    /**
     * The result may be null, so callers must check it before keeping or moving the marker.
     */
    fun addMarker(
        location: com.jalberix.bravaro.domain.entities.Location,
        icon: Bitmap
    ): MapMarker?

    fun createMarker(lat: Double, lng: Double): MapMarker?

    fun projectPoint(x: Float, y: Float): GeoPoint?

    fun toScreenPoint(latitude: Double, longitude: Double): Point

    fun addTileLayer(layer: MapLayerType, url: String, name: String, id: Long, visible: Boolean)

    fun setZoomLevel(zoom: Float)

    fun hideProgress()

    fun setZoomControlsEnabled(enabled: Boolean)

    fun setCompassEnabled(enabled: Boolean)

    fun clearOverlays()

    fun setClickListener(listener: ClickListener?)

    fun setTrafficEnabled(enabled: Boolean) {}

    fun moveCamera(position: CameraPosition2)

    fun addPolyline(point: UnitTrace?)

    fun setResultListener(listener: ResultListener?)

    fun removeMarker(marker: MapMarker)

    fun setMarkerIcon(marker: MapMarker?, bitmap: Bitmap?)

    fun moveMarker(
        marker: MapMarker?,
        location: com.jalberix.bravaro.domain.entities.Location
    ): MapMarker?

    fun setMyLocationEnabled(enabled: Boolean)

    fun showInfo(title: String, text: String)

    fun dismissInfoWindow()

    fun setMarkerClickListener(listener: MarkerClickListener?)

    fun setPointListener(listener: PointListener?)

    fun setReadyListener(listener: ReadyListener?)

    /**
     * Unlike addMarker, this always returns a marker, and removeEventMarker or removeOverlay takes
     * it back.
     */
    fun addEventMarker(event: UnitEvent): EventMarker

    fun removeEventMarker(marker: EventMarker)

    fun setDismissListener(listener: DismissListener?)

    fun scrollBy(x: Int, y: Int)

    fun updateOverlay(pixels: UnitTrace, startIdx: Int, endIdx: Int)

    fun removeAllMarkers()

    fun onDestroy() {}

    fun showError(message: String, type: String)

    fun setBoundsListener(listener: BoundsListener?)

    fun setMarkerTapListener(listener: MarkerTapListener?)

    fun setRefreshListenerTo(listener: RefreshListener?)

    fun showOverlay(marker: EventMarker)

    fun setMarkerSelected(marker: MapMarker?, isSelected: Boolean)

    /**
     * The result is non-null, unlike addMarker and createMarker.
     */
    fun addUnitMarker(
        un: UnitModel,
        isMoving: Boolean
    ): MapMarker

    fun setMarkerLatLng(marker: MapMarker?, latLng: Pair<Double, Double>)

    /**
     * The last flag is passed on by the implementation; it is not a padding value.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int, animate: Boolean)

    fun setMarkerVisible(marker: MapMarker, visible: Boolean)

    fun addMarkers(markers: List<MapMarker>)

    fun addCluster(bounds: GeoRect, count: Int)

    fun removeOverlay(marker: EventMarker)

}
