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
 * A map engine (Google Maps or Yandex MapKit): it tells the listeners it is given of map events,
 * draws markers, traces and layers, and moves the camera. Markers are made first (create...) and
 * then placed (show...).
 */
interface MapView2 {

    /** A tap on a marker; it gets what the marker carries (a unit marker carries its unit id). */
    var markerClickListener: ResultListener?

    /** A tap on the map itself. */
    var mapClickListener: ReadyListener?

    var mapLongClickListener: PointListener?

    /** The user started moving the camera by a gesture. */
    var cameraMoveStartedListener: ClickListener?

    /** The zoom changed. */
    var cameraChangeListener: DismissListener?

    /** The camera moved: target, zoom and bearing. */
    var cameraPositionListener: BoundsListener?

    /** The map is ready. */
    var refreshListener: RefreshListener?

    var unitMarkerRemovedListener: MarkerClickListener?

    /** A unit marker was placed or moved. */
    var unitMarkerMoveListener: MarkerTapListener?

    fun createUnitMarker(unit: UnitModel, selected: Boolean): MapMarker

    fun showUnitMarker(unitMarker: MapMarker, icon: Bitmap)

    fun moveUnitMarker(unitMarkerFrom: MapMarker, position: Pair<Double, Double>)

    fun removeUnitMarker(unitMarker: MapMarker)

    fun addMyLocationMarker(currentLocation: Location, myLocationBitmap: Bitmap): MapMarker

    fun updateMyLocationMarker(myLocationMarker: MapMarker, currentLocation: Location): MapMarker

    fun createLocationMarker(latitude: Double, longitude: Double): MapMarker

    fun createEventMarker(event: UnitEvent): EventMarker

    fun showEventMarker(eventMarker: EventMarker)

    fun removeEventMarker(eventMarker: EventMarker)

    fun centerOnEvent(eventMarker: EventMarker)

    /** Draws the trace, each later part fainter, at zoom 13 or closer only. */
    fun drawUnitTrace(unitTrace: UnitTrace, trackColor: Int, roadColor: Int)

    fun removeUnitTrace(unitTrace: UnitTrace)

    /** Fits the markers in view, no closer than zoom 16. */
    fun centerOnMarkers(unitMarkers: List<MapMarker>)

    /** Centres on the marker, at zoom 16 when zoomIn is set. */
    fun centerOnUnit(unitMarker: MapMarker, zoomIn: Boolean)

    fun moveCameraToMarker(marker: MapMarker, zoomIn: Boolean)

    fun showGeoRect(geoRect: GeoRect, padding: Int)

    fun showDefaultLocation()

    fun zoomIn()

    fun zoomOut()

    fun getZoom(): Float

    fun getMinZoomLevel(): Float

    fun getMaxZoomLevel(): Float

    fun setZoomLimits(minZoom: Int, maxZoom: Int)

    fun setBearing(bearing: Float)

    fun getCameraPosition(): CameraPosition2

    fun setCameraPosition(mapCameraPosition: CameraPosition2)

    fun getVisibleRegion(): GeoRect

    fun fromScreenLocation(x: Float, y: Float): GeoPoint?

    fun toScreenLocation(latitude: Double, longitude: Double): Point

    /**
     * The last flag keeps the camera's target and zoom across the padding change; it is not a
     * padding value.
     */
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int, keepCameraPosition: Boolean)

    /** Turns the scroll and zoom gestures on or off. */
    fun setMapInteractive(interactive: Boolean)

    /** The base layer; carId goes into the server layer's tile path. */
    fun initMapLayer(mapLayer: MapLayerType, baseUrl: String, sessionId: String, carId: Long, fitScreen: Boolean)

    fun cancelMapLayerLoading()

    fun showGeofencesLayer(baseUrl: String, sessionId: String)

    fun reloadGeofencesLayer(baseUrl: String, sid: String)

    fun removeGeofencesLayer()

    /** Unit name labels on markers placed from now on. */
    fun setShowCarLabels(show: Boolean)

    /** Driver labels on markers placed from now on. */
    fun setShowSecondaryLabels(show: Boolean)

    fun setTrafficEnabled(enabled: Boolean) {}
}
