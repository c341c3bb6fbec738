/*
 * Implements the MapView2 map interface on top of the Google Maps Android SDK, inside a Conductor
 * controller. onCreateView either inflates the layout or reuses a view that MainActivity holds for
 * this controller. initMapView then asks for the map asynchronously. onMapReady connects the SDK's
 * camera, click and marker callbacks to the nullable listener fields and stores googleMap; until
 * then most methods quietly do nothing through googleMap?. Markers and routes are first built as
 * MarkerOptions or PolylineOptions inside MapMarker and EventMarker fields, and the show methods
 * later replace those fields with the placed Marker or Polyline, which is how the move and remove
 * methods tell placed objects from unplaced ones. Tile providers, overlay handles, zoom overrides
 * and the disk tile cache live in the companion object and are shared by every instance.
 */
package app.map.google

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.map2.BoundsListener
import app.map2.ClickListener
import app.map2.DismissListener
import app.map2.MapView2
import app.map2.MarkerClickListener
import app.map2.MarkerTapListener
import app.map2.PointListener
import app.map2.ReadyListener
import app.map2.RefreshListener
import app.map2.ResultListener
import app.map2.TileUrlBuilder

import com.bluelinelabs.conductor.Controller
import com.bumptech.glide.disklrucache.DiskLruCache
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jalberix.bravaro.domain.entities.Location
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitEvent
import com.jalberix.bravaro.presentation.MainActivity

import eventlist.EventIcons

import markers.CameraPosition2
import markers.EventMarker
import markers.EventMarkerData
import events.EventType
import markers.GeoPoint
import markers.GeoRect
import markers.MapMarker

import lh.UnitModel

import trace.UnitTrace

import layers.MapLayerType

import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import utils.ViewUtils

import com.fleetlogix.quantum.R

/**
 * Hosts a MapView in a Conductor Controller and carries out every MapView2 operation on the
 * GoogleMap it receives; the listener properties below are the only way results flow back to
 * callers.
 */
class GoogleMapController : Controller(), MapView2 {

    /**
     * Receives marker.tag when any marker is tapped. showUnitMarker sets the tag to the unit id,
     * and no other marker placed in this class gets a tag.
     */
    override var markerClickListener: ResultListener? = null

    override var mapClickListener: ReadyListener? = null

    override var mapLongClickListener: PointListener? = null

    override var cameraMoveStartedListener: ClickListener? = null

    /**
     * onZoomChanged fires only when a camera move changes the zoom away from lastZoomLevel, not on
     * every move.
     */
    override var cameraChangeListener: DismissListener? = null

    /**
     * Called on every camera move with target latitude, longitude, zoom and bearing; zoomIn and
     * zoomOut also call it, passing zeros for position and bearing.
     */
    override var cameraPositionListener: BoundsListener? = null

    /**
     * onMapReady calls it after googleMap is set but before mapReady becomes true.
     */
    override var refreshListener: RefreshListener? = null

    /**
     * Called at the end of removeUnitMarker, even when none of the unit's markers had been placed.
     */
    override var unitMarkerRemovedListener: MarkerClickListener? = null

    /**
     * Called by showUnitMarker after placing a unit, and by moveUnitMarker only when the main unit
     * marker was a placed Marker.
     */
    override var unitMarkerMoveListener: MarkerTapListener? = null

    /**
     * Both flags are read only in showUnitMarker, so changing them affects units placed
     * afterwards, not markers already on the map.
     */
    private var showCarLabels: Boolean = false
    private var showSecondaryLabels: Boolean = false

    /**
     * Set true at the end of onMapReady; only read to enrich the exception messages thrown by
     * createUnitMarker.
     */
    private var mapReady: Boolean = false
    private var mapInteractive: Boolean = true

    /**
     * Stays null until the getMapAsync callback runs onMapReady, so any call before that is a
     * no-op, or it throws where the code uses !!.
     */
    private var googleMap: GoogleMap? = null
    private var mapView: MapView? = null

    /**
     * Starts at -1, which no real zoom equals, so the first camera move always reports a zoom
     * change.
     */
    private var lastZoomLevel: Float = -1f
    /**
     * Remembered so the layer job in initMapLayer can reapply it after switching map type;
     * setTrafficEnabled resets it to false when the map has no type.
     */
    private var trafficEnabled: Boolean = false

    /**
     * The IO-thread task that builds the tile provider in initMapLayer; mapLayerJob awaits it and
     * must not touch tileLayer before it completes.
     */
    var mapLayerDeferred: Deferred<Unit>? = null
        private set
    private var mapLayerJob: Job? = null

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the maximum size handed to DiskLruCache.open.
     */
    private val tileCacheBytes: Long = 100L * 1024 * 1024

    /**
     * Cancels only still-active tasks. Cancelling the deferred also makes a pending await in
     * mapLayerJob throw CancellationException, which that job's catch block prints.
     */
    private fun cancelMapLayerJobs() {
        mapLayerDeferred?.takeIf { it.isActive }?.cancel()
        mapLayerJob?.takeIf { it.isActive }?.cancel()
    }

    /**
     * Must run before any other map method does real work: it installs all SDK callbacks, hides
     * the compass and zoom buttons, picks a style for night mode, and only then publishes
     * googleMap.
     */
    private fun onMapReady(map: GoogleMap) {
        map.setOnCameraMoveListener {
            val cameraPosition: CameraPosition = map.cameraPosition
            if (lastZoomLevel != cameraPosition.zoom) {
                cameraChangeListener?.onZoomChanged()
                lastZoomLevel = cameraPosition.zoom
            }
            cameraPositionListener?.onCameraMoved(cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom, cameraPosition.bearing)
        }
        // Returning true consumes the tap, so the SDK's default marker behaviour does not also
        // run.
        map.setOnMarkerClickListener { marker ->
            markerClickListener?.onResult(marker.tag)
            true
        }

        map.setOnMapClickListener { mapClickListener?.onMapTap() }

        map.setOnMapLongClickListener {
            // The float zoom is truncated, e.g. 14.7 is reported as 14; it falls back to 0 if
            // googleMap is null.
            val zoom = googleMap?.cameraPosition?.zoom?.toInt() ?: 0
            mapLongClickListener?.onPointSelected(it.latitude, it.longitude, zoom)
        }

        map.uiSettings.setCompassEnabled(false)
        map.uiSettings.setZoomControlsEnabled(false)

        // Only user gestures are reported; camera moves started by this class through moveCamera
        // or animateCamera do not trigger the listener.
        map.setOnCameraMoveStartedListener { reason -> if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) { cameraMoveStartedListener?.onCameraMoveStarted() } }

        try {
            // In night mode the raw style resource is applied; otherwise null is passed, which
            // clears any custom style. A missing resource is printed and the previous style is
            // kept.
            map.setMapStyle(if ((activity!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                MapStyleOptions.loadRawResourceStyle(activity!!, R.raw.style_json)
            } else null)
        } catch (e: Resources.NotFoundException){
            e.printStackTrace()
        }

        // googleMap is stored before refreshListener runs, so the listener can already use the map
        // methods of this class.
        googleMap = map
        refreshListener?.onMapReady()
        mapReady = true
    }

    /**
     * Shared by every instance, so overlays, zoom overrides and the cache outlive a single
     * controller or view.
     */
    companion object {
        /**
         * Written by setZoomLimits; when set, these take precedence over the SDK limits in
         * getMinZoomLevel and getMaxZoomLevel.
         */
        private var minZoomOverride: Int? = null
        private var maxZoomOverride: Int? = null

        /**
         * primaryHandle holds the main tile overlay, secondaryHandle an extra overlay added for
         * one layer type, and geofenceHandle the geofence tiles. Each must be removed before it is
         * replaced, or the old overlay stays on the map.
         */
        private var primaryHandle: TileOverlay? = null
        private var secondaryHandle: TileOverlay? = null
        private var geofenceHandle: TileOverlay? = null

        /**
         * Written on an IO thread by initTileLayer and read on the main thread after the deferred
         * completes.
         */
        private var tileLayer: TileProvider? = null

        private var tileCache: DiskLruCache? = null
    }

    /**
     * Builds a single-point marker. event.from and its coordinates must be non-null, or !! throws.
     * For THEFT and FUELING events that have both latDiff and lonDiff, those values are used as
     * the position instead of from.
     */
    private fun buildEventMarker(event: UnitEvent): EventMarker {
        var position = LatLng(event.from!!.latitude!!, event.from!!.longitude!!)

        if (
            (EventType.fromType(event.type) == EventType.THEFT
                    || EventType.fromType(event.type) == EventType.FUELING)
            && event.latDiff != null &&
            event.lonDiff != null
        ) {
            position = LatLng(event.latDiff!!, event.lonDiff!!)
        }
        // Only start is filled, so centerOnEvent later takes its single-marker branch and zooms to
        // 16.
        return EventMarker(
            EventMarkerData(
                MarkerOptions()
                    .position(position)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            EventIcons.createIcon(
                                activity!!,
                                event
                            )
                        )
                    )
            )
        )
    }

    /**
     * The track must be non-empty, because first() and last() throw on an empty list; a
     * single-point track gives start and end at the same place. The second parameter supplies the
     * data; the first is not read.
     */
    private fun buildSpeedingMarker(
        event: UnitEvent,
        speeding: UnitEvent
    ): EventMarker {
        val from = speeding.track.first()
        val to = speeding.track.last()

        // Anchor (0.5, 0.9) puts the point near the bottom centre of the icon. The start and
        // finish markers are hidden, so only the route line is visible.
        val fromMarker = MarkerOptions()
            .position(LatLng(from.latitude, from.longitude))
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    ViewUtils.drawableToBitmap(
                        activity!!,
                        R.drawable.ic_route_start
                    )
                )
            )
            .anchor(0.5f, 0.9f)
            .apply {
                visible(false)
            }

        val toMarker = MarkerOptions()
            .position(LatLng(to.latitude, to.longitude))
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    ViewUtils.drawableToBitmap(
                        activity!!,
                        R.drawable.ic_route_finish
                    )
                )
            )
            .anchor(0.5f, 0.9f)
            .apply {
                visible(false)
            }

        // Drawn 3dp wide at zIndex 28, above trip routes at 27 and the white outline that
        // showEventMarker adds at 26.
        val polyline = PolylineOptions()
            .color(
                ContextCompat.getColor(
                    activity!!,
                    R.color.background_critical
                )
            )
            .width(ViewUtils.dpToPxFloat(3f))
            .zIndex(28f)
            .geodesic(true)
            .addAll(toLatLng(speeding.track))

        return EventMarker(EventMarkerData(fromMarker, toMarker, polyline))
    }

    /**
     * Same shape as the speeding marker, but the start and finish icons stay visible and the route
     * uses the event track colour at zIndex 27. The track must be non-empty.
     */
    private fun buildTripMarker(event: UnitEvent): EventMarker {
        val from = event.track.first()
        val to = event.track.last()

        val fromMarker = MarkerOptions()
            .position(LatLng(from.latitude, from.longitude))
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    ViewUtils.drawableToBitmap(
                        activity!!,
                        R.drawable.ic_route_start
                    )
                )
            )
            .anchor(0.5f, 0.9f)

        val toMarker = MarkerOptions()
            .position(LatLng(to.latitude, to.longitude))
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    ViewUtils.drawableToBitmap(
                        activity!!,
                        R.drawable.ic_route_finish
                    )
                )
            )
            .anchor(0.5f, 0.9f)

        val polyline = PolylineOptions()
            .color(
                ContextCompat.getColor(
                    activity!!,
                    R.color.event_track
                )
            )
            .width(ViewUtils.dpToPxFloat(3f))
            .zIndex(27f)
            .geodesic(true)
            .addAll(toLatLng(event.track))

        return EventMarker(EventMarkerData(fromMarker, toMarker, polyline))
    }

    private fun toLatLng(track: List<Position>): List<LatLng> {
        return track.map {
            LatLng(it.latitude, it.longitude)
        }
    }

    /**
     * Geofence tiles always use 256px tiles and factor 1; sid and carId default to "" and 0 when
     * the caller has none.
     */
    private fun createTileLayer(type: MapLayerType, baseUrl: String, sid: String = "", carId: Long = 0L, isGeofence: Boolean = false): TileProvider {
        return if (resources != null && !isGeofence) {
            val density = resources!!.displayMetrics.density
            // Non-geofence tiles scale with density: at 2.75 a tile is 704 pixels and 2.75 goes
            // into the path. When resources is null, this falls back to 256 and 1.
            LayerTileProvider(type, (256 * density).toInt(), density, baseUrl, sid, carId)
        } else {
            LayerTileProvider(type, 256, 1f, baseUrl, sid, carId)
        }
    }

    /**
     * Runs on Dispatchers.IO from initMapLayer. It replaces the shared tileLayer and, when the
     * disk cache is open, wraps it in CachedTileLayer keyed by the layer's enum name.
     */
    private fun initTileLayer(type: MapLayerType, baseUrl: String, sid: String, carId: Long) {
        tileLayer = createTileLayer(type, baseUrl, sid, carId)

        // The cache lives in the companion object and is shared by all instances; it is reopened
        // here after onDestroyView closed it. If opening fails it stays null, the uncached layer is
        // used, and the next call tries again.
        if(tileCache == null) {
            tileCache = openTileCache((activity!!.applicationContext))
        }

        tileCache?.apply {
            tileLayer = CachedTileLayer(type.name, tileLayer!!, this)
        }
    }

    /**
     * Registers this view with MainActivity under getControllerName so a later onCreateView can
     * reuse it instead of inflating again.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        (activity as MainActivity).controllerViews()[getControllerName()] = setOf(view)
    }

    /**
     * Stores the view again before the view is torn down, then closes the shared tile cache. If
     * close throws IOException the field keeps the old cache object.
     */
    override fun onDestroyView(view: View) {
        (activity as MainActivity).controllerViews()[getControllerName()] = setOf(view)

        tileCache?.apply {
            try {
                close()
                tileCache = null
            } catch (e: IOException) {
            }
        }

        super.onDestroyView(view)
    }

    /**
     * The label and driver markers are moved independently of the main marker, so each one moves
     * only if it was placed.
     */
    override fun moveUnitMarker(
        unitMarkerFrom: MapMarker,
        position: Pair<Double, Double>
    ) {
        // Only values already replaced by googleMap.addMarker in showUnitMarker are moved. A
        // MarkerOptions still held from createUnitMarker is left as is, and the listener fires only
        // when the main marker moved.
        if (unitMarkerFrom.marker != null && unitMarkerFrom.marker is Marker) {
            val marker = unitMarkerFrom.marker as Marker

            marker.setPosition(LatLng(position.first, position.second))

            unitMarkerMoveListener?.apply {
                onUnitMarkerUpdated(unitMarkerFrom)
            }
        }

        if (unitMarkerFrom.labelMarker != null && unitMarkerFrom.labelMarker is Marker) {
            (unitMarkerFrom.labelMarker as Marker).setPosition(LatLng(position.first, position.second))
        }

        if (unitMarkerFrom.driversMarker != null && unitMarkerFrom.driversMarker is Marker) {
            (unitMarkerFrom.driversMarker as Marker).setPosition(LatLng(position.first, position.second))
        }
    }

    /**
     * Id -1 and empty strings mark the marker as the device location. A flat marker lies on the
     * map surface and turns with the map. The marker field stays null if the map is not ready.
     */
    override fun addMyLocationMarker(currentLocation: Location, myLocationBitmap: Bitmap): MapMarker {
        val myLocationMarker = MapMarker(-1L, currentLocation.latitude, currentLocation.longitude, "", "")

        val markerOptions = MarkerOptions()
            .position(LatLng(myLocationMarker.latitude, myLocationMarker.longitude))
            .icon(BitmapDescriptorFactory.fromBitmap(myLocationBitmap))
            .anchor(0.5f, 0.5f)
            .zIndex(27f)
            .flat(true)

        myLocationMarker.marker = googleMap?.addMarker(markerOptions)
        return myLocationMarker
    }

    override fun getVisibleRegion(): GeoRect {
        // Throws NullPointerException through !! when the map is not ready yet.
        val visibleRegion = googleMap?.projection?.visibleRegion!!

        return GeoRect(
            GeoPoint(visibleRegion.latLngBounds.southwest.latitude, visibleRegion.latLngBounds.southwest.longitude),
            GeoPoint(visibleRegion.latLngBounds.northeast.latitude, visibleRegion.latLngBounds.northeast.longitude)
        )
    }

    /**
     * Fits all unit positions inside the view, inset by the padding dimension in pixels. A single
     * marker gives zero-size bounds, which the zoom clamp in onFinish then limits.
     */
    override fun centerOnMarkers(unitMarkers: List<MapMarker>) {
        if(unitMarkers.isEmpty()) return

        val bounds = LatLngBounds.Builder()
        for (unitMarker in unitMarkers) {
            bounds.include(
                LatLng(unitMarker.latitude, unitMarker.longitude)
            )
        }

        val padding = resources!!.getDimension(R.dimen.center_on_map_padding).toInt()
        var cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.build(), padding)

        val map = googleMap
        map?.animateCamera(cameraUpdate, object: GoogleMap.CancelableCallback {
            override fun onFinish() {
                // Do not stay closer than zoom 16 after fitting the markers
                if (map.cameraPosition.zoom > 16) {
                    cameraUpdate = CameraUpdateFactory.zoomTo(16.0f)
                    googleMap?.animateCamera(cameraUpdate)
                }
            }

            // A cancelled animation skips the zoom-16 clamp, leaving whatever zoom the interrupted
            // animation reached.
            override fun onCancel() {
            }
        })
    }

    override fun zoomIn() {
        googleMap?.animateCamera(CameraUpdateFactory.zoomIn())
        // The zoom is read right after the animation starts, so the listener may receive the zoom
        // from before the step.
        cameraPositionListener?.onCameraMoved(0.0, 0.0, getZoom(), 0f)
    }

    override fun zoomOut() {
        googleMap?.animateCamera(CameraUpdateFactory.zoomOut())
        cameraPositionListener?.onCameraMoved(0.0, 0.0, getZoom(), 0f)
    }

    override fun showDefaultLocation() {
        // Both moves are instant: first zoom to 4, then centre on a fixed coordinate.
        googleMap?.moveCamera(CameraUpdateFactory.zoomTo(4.0f))
        googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(51.4934, 0.0098)))
    }

    /**
     * The model coordinates are always updated; the on-map marker moves only if it was placed as a
     * Marker.
     */
    override fun updateMyLocationMarker(myLocationMarker: MapMarker, currentLocation: Location): MapMarker {
        myLocationMarker.latitude = currentLocation.latitude
        myLocationMarker.longitude = currentLocation.longitude
        if (myLocationMarker.marker != null && myLocationMarker.marker is Marker) {
            (myLocationMarker.marker as Marker).setPosition(
                LatLng(currentLocation.latitude, currentLocation.longitude)
            )
        }
        return myLocationMarker
    }

    /**
     * Returns unplaced options with a centred anchor and no icon; nothing in this class adds it to
     * the map.
     */
    override fun createLocationMarker(latitude: Double, longitude: Double): MapMarker {
        val locationMarker = MapMarker.fromLocation(latitude, longitude)

        locationMarker.marker = MarkerOptions()
            .position(LatLng(locationMarker.latitude, locationMarker.longitude))
            .anchor(0.5f, 0.5f)

        return locationMarker
    }

    /**
     * Instant moves: with zoomIn the camera first jumps to zoom 16, then centres on the unit while
     * keeping that zoom.
     */
    override fun centerOnUnit(unitMarker: MapMarker, zoomIn: Boolean) {
        if (zoomIn) {
            googleMap?.moveCamera(CameraUpdateFactory.zoomTo(16.0f))
        }
        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    unitMarker.latitude,
                    unitMarker.longitude
                )
            )
        )
    }

    /**
     * Only placed objects are removed; MarkerOptions that were never shown need no removal.
     */
    override fun removeUnitMarker(unitMarker: MapMarker) {
        if (unitMarker.marker is Marker) {
            (unitMarker.marker as Marker).remove()
        }
        if (unitMarker.labelMarker is Marker) {
            (unitMarker.labelMarker as Marker).remove()
        }
        if (unitMarker.driversMarker is Marker) {
            (unitMarker.driversMarker as Marker).remove()
        }

        unitMarkerRemovedListener?.onUnitMarkerRemoved(unitMarker)
    }

    /**
     * Animates to the same target and zoom with the new bearing, and always resets tilt to 0.
     */
    override fun setBearing(bearing: Float) {
        googleMap?.cameraPosition?.let { position ->
            googleMap?.animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(position.target) // lat and lng
                    .zoom(position.zoom) // zoom
                    .bearing(bearing) // bearing
                    .tilt(0f) // tilt
                    .build()
            ))
        }
    }

    /**
     * Turns off scroll and zoom gestures only; rotate and tilt gestures keep their settings.
     */
    override fun setMapInteractive(interactive: Boolean) {
        mapInteractive = interactive

        googleMap?.uiSettings?.setScrollGesturesEnabled(interactive)
        googleMap?.uiSettings?.setZoomGesturesEnabled(interactive)
        mapView?.isClickable = interactive
    }

    /**
     * Skips when the screen minus the padding is under 80dp on either axis. Example: 1080px wide
     * at density 3, where 80dp is 240px; padding 900 leaves 180px, so nothing happens.
     */
    override fun showGeoRect(geoRect: GeoRect, padding: Int) {
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenHeight = displayMetrics.heightPixels

        val screenWidth = displayMetrics.widthPixels

        if(screenHeight - padding < ViewUtils.dpToPx(80f) || screenWidth - padding < ViewUtils.dpToPx(80f)){
            return
        }

        val bounds = LatLngBounds(
            LatLng(geoRect.southWest.latitude, geoRect.southWest.longitude),
            LatLng(geoRect.northEast.latitude, geoRect.northEast.longitude)
        )
        // Any exception from building or starting the bounds animation is printed instead of
        // propagated.
        try {
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, padding)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rejects padding that would leave less than 80dp of visible map. Example: a 2000px-high
     * screen at density 3 with top 900 and bottom 900 leaves 200px, under 240px, so no padding is
     * set.
     */
    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int, keepCameraPosition: Boolean) {
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenHeight = displayMetrics.heightPixels

        val screenWidth = displayMetrics.widthPixels

        if(screenHeight - top - bottom < ViewUtils.dpToPx(80f) || screenWidth - left - right < ViewUtils.dpToPx(80f)){
            return
        }

        if(keepCameraPosition) {
            // The position is read before setPadding and passed back to moveCamera after it, so the
            // target and zoom survive the padding change.
            googleMap?.cameraPosition?.let {
                val cameraPos = googleMap!!.cameraPosition
                googleMap?.setPadding(left, top, right, bottom)
                googleMap?.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        cameraPos
                    )
                )
            }
        } else {
            googleMap?.setPadding(left, top, right, bottom)
        }
    }

    /**
     * Builds unplaced options for the unit icon, its name label and, when there are drivers, a
     * driver label. All of them are placed later by showUnitMarker. The selected unit gets zIndex
     * 27 and the others 26.
     */
    override fun createUnitMarker(unit: UnitModel, selected: Boolean): MapMarker {
        val marker = MapMarker.fromUnit(unit)

        marker.marker = MarkerOptions()
            .position(LatLng(marker.latitude, marker.longitude))
            .anchor(0.5f, 0.5f)
            .zIndex(if (selected) 27f else 26f)
            .flat(true)

        try {
            // Anchor y -1.8 puts the label below the icon point by 1.8 label heights. A failure is
            // rethrown with the device model, SDK level and map state, without the original cause.
            marker.labelMarker = createUnitMarkerOptions(
                marker.name,
                marker.latitude,
                marker.longitude,
                selected,
                0.5f,
                -1.8f
            )
        } catch (e: Exception) {
            throw Exception("${Build.MODEL}, ${Build.VERSION.SDK_INT}, is_map_enable=${(googleMap != null)}, is_map_ready=$mapReady")
        }

        val drivers = marker.drivers
        if (!drivers.isNullOrEmpty()) {
            try {
                marker.driversMarker = createUnitMarkerOptions(
                    label = if (drivers.size == 1) {
                        drivers.first()
                    } else {
                        "${drivers.size} ${activity?.getString(R.string.map_drivers)}"
                    },
                    latitude = marker.latitude,
                    longitude = marker.longitude,
                    isSelected = selected,
                    anchorX = 0.5f,
                    anchorY = -2.8f
                )
            } catch (e: Exception) {
                throw Exception("${Build.MODEL}, ${Build.VERSION.SDK_INT}, is_map_enable=${(googleMap != null)}, is_map_ready=$mapReady")
            }
        }
        return marker
    }

    /**
     * Replaces any previous geofence overlay with a fresh provider at zIndex 25. The !! throws if
     * the map is not ready.
     */
    override fun showGeofencesLayer(baseUrl: String, sessionId: String) {
        if (geofenceHandle != null) {
            geofenceHandle?.remove()
            geofenceHandle = null
        }

        val tileLayerGeofence = createTileLayer(MapLayerType.JALBERIX_GEOFENCES, baseUrl, sessionId)

        geofenceHandle = googleMap!!.addTileOverlay(
            TileOverlayOptions().tileProvider(tileLayerGeofence).zIndex(25f)
        )
    }

    /**
     * Removes the overlay first, then adds a new one built with the given session id.
     */
    override fun reloadGeofencesLayer(baseUrl: String, sid: String) {
        removeGeofencesLayer()
        showGeofencesLayer(baseUrl, sid)
    }

    override fun removeGeofencesLayer() {
        if (geofenceHandle != null) {
            geofenceHandle!!.remove()
            geofenceHandle = null
        }
    }

    /**
     * When the map is not ready, the result keeps CameraPosition2's default values.
     */
    override fun getCameraPosition(): CameraPosition2 {
        val position = CameraPosition2()
        googleMap?.cameraPosition?.let {
            position.latitude = it.target.latitude
            position.longitude = it.target.longitude
            position.bearing = it.bearing // bearing
            position.zoom = it.zoom // zoom
        }

        return position
    }

    /**
     * Does nothing until the map has a camera position; the animation always uses tilt 0.
     */
    override fun setCameraPosition(mapCameraPosition: CameraPosition2) {
        googleMap?.cameraPosition?.let {
            googleMap?.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(LatLng(mapCameraPosition.latitude, mapCameraPosition.longitude)) // lat and lng
                        .zoom(mapCameraPosition.zoom) // zoom
                        .bearing(mapCameraPosition.bearing) // bearing
                        .tilt(0f)
                        .build()
                )
            )
        }
    }

    /**
     * Removes only objects that showEventMarker already placed. The route and its white outline
     * are two separate polylines, and both must go.
     */
    override fun removeEventMarker(eventMarker: EventMarker) {
        if (eventMarker.data.start is Marker) {
            (eventMarker.data.start as Marker).remove()
        }
        if (eventMarker.data.end != null && eventMarker.data.end is Marker) {
            (eventMarker.data.end as Marker).remove()
        }
        if (eventMarker.data.route != null && eventMarker.data.route is Polyline) {
            (eventMarker.data.route as Polyline).remove()
        }
        if (eventMarker.data.routeOutline != null && eventMarker.data.routeOutline is Polyline) {
            (eventMarker.data.routeOutline as Polyline).remove()
        }
    }

    override fun cancelMapLayerLoading() {
        cancelMapLayerJobs()
    }

    /**
     * start must still be MarkerOptions, or the cast throws; calling this twice on the same
     * EventMarker therefore fails. The placed objects replace the options inside the same
     * EventMarkerData.
     */
    override fun showEventMarker(eventMarker: EventMarker) {
        val markerData = eventMarker.data

        val marker = googleMap?.addMarker(markerData.start as MarkerOptions)
        marker?.apply { eventMarker.data.start = marker }

        if (markerData.end != null) {
            // The !! throws if the map is not ready while an end marker exists.
            eventMarker.data.end = googleMap?.addMarker(markerData.end as MarkerOptions)!!
        }

        if (markerData.route != null) {
            val routeOptions = markerData.route as PolylineOptions
            // A 6dp white line at zIndex 26 under the 3dp route, at 27 or 28, shows as a white
            // border around the route.
            val outlineOptions = PolylineOptions()
                .color(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )
                .width(ViewUtils.dpToPxFloat(6f))
                .geodesic(true)
                .zIndex(26f)
                .addAll(routeOptions.points)
            val polyline = googleMap?.addPolyline(routeOptions)
            val outline = googleMap?.addPolyline(outlineOptions)

            eventMarker.data.route = polyline
            eventMarker.data.routeOutline = outline
        }
    }

    /**
     * Only works after showEventMarker has placed start, and end when it exists; otherwise it
     * returns without moving.
     */
    override fun centerOnEvent(eventMarker: EventMarker) {
        if (eventMarker.data.start !is Marker) {
            return
        }
        var cameraUpdate: CameraUpdate

        if (eventMarker.data.end == null) { // Show marker on zoom = 16.0

            cameraUpdate = CameraUpdateFactory.newLatLngZoom((eventMarker.data.start as Marker).position, 16.0f)

        } else {
            if (eventMarker.data.end !is Marker) {
                return
            }

            val latLngBounds = LatLngBounds.Builder()
            latLngBounds.include((eventMarker.data.start as Marker).position)
            latLngBounds.include((eventMarker.data.end as Marker).position)

            if (eventMarker.data.route != null) { // Include the route in the bounds
                val route = eventMarker.data.route as Polyline
                for (point in route.points) {
                    latLngBounds.include(point)
                }
            }

            val padding = resources!!.getDimension(R.dimen.center_on_map_padding).toInt()

            cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), padding)

            // Jump to the bounds to read the zoom they need, then restore the previous camera
            val cameraPosition = googleMap?.cameraPosition
            try {
                googleMap?.moveCamera(cameraUpdate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val boundsPosition = googleMap?.cameraPosition
            // This restore happens before the animation starts. The !! throws if the map was not
            // ready.
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition!!.target, cameraPosition.zoom))
            // Example: if fitting the bounds needed zoom 18.3, the animation goes to the bounds
            // centre at zoom 16; at zoom 14 it animates to the fitted bounds unchanged.
            if (boundsPosition!!.zoom > 16) {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(boundsPosition.target, 16.0f)
            }
        }

        try {
            googleMap?.animateCamera(cameraUpdate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * TRIP and TOTAL events give start and finish markers with a route, SPEEDING gives a
     * hidden-endpoint route, and every other type gives one icon marker.
     */
    override fun createEventMarker(event: UnitEvent): EventMarker {
        return when {
            EventType.fromType(event.type) == EventType.TRIP
                || EventType.fromType(event.type) == EventType.TOTAL -> {
                buildTripMarker(event)
            }
            EventType.fromType(event.type) == EventType.SPEEDING -> {
                buildSpeedingMarker(event, event)
            }
            else -> {
                buildEventMarker(event)
            }
        }
    }

    /**
     * Resumes the MapView and requests the map. The callback runs later on the main thread, and
     * only then does googleMap become non-null.
     */
    private fun initMapView(view: View) {
        mapView?.onResume()
        mapView?.getMapAsync { map ->
            this@GoogleMapController.onMapReady(map)
        }
    }

    /**
     * A cached view is detached from its old parent before it is returned, so it can be added to
     * the new container. Only a freshly inflated view gets onCreate(null), which passes no saved
     * state. Its old overlay handles are dropped because they belonged to the previous map.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        val cachedView = (activity as MainActivity)
            .controllerViews()[getControllerName()]?.firstOrNull()

        val view: View = if (cachedView == null) {
            inflater.inflate(R.layout.controller_google_map, container, false)
                .apply {
                    if(primaryHandle != null) {
                        primaryHandle?.remove()
                        primaryHandle = null
                    }

                    if(secondaryHandle != null) {
                        secondaryHandle?.remove()
                        secondaryHandle = null
                    }

                    mapView = this.findViewById(R.id.mapView)
                    mapView?.onCreate(null)
                }
        } else {
            cachedView.apply {
                if (this.parent != null) {
                    (this.parent as ViewGroup).removeView(this)
                    this.requestLayout()
                }
                mapView = this.findViewById(R.id.mapView)
            }
        }
        initMapView(view)
        return view
    }

    /**
     * Keys the view cache by the grandparent controller's class, or "Controller" when there is
     * none, so all such instances share one slot.
     */
    fun getControllerName() = parentController?.parentController?.javaClass?.name ?: "Controller"

    /**
     * Renders the label text into a bitmap icon. In night mode with the normal, hybrid or
     * satellite map type the halo uses the dark outline colour; in every other case it is white.
     */
    private fun createUnitMarkerOptions(
        label: String,
        latitude: Double,
        longitude: Double,
        isSelected: Boolean,
        anchorX: Float,
        anchorY: Float
    ): MarkerOptions {

        val haloColor = if((activity!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            if(googleMap?.mapType == GoogleMap.MAP_TYPE_NORMAL
                || googleMap?.mapType == GoogleMap.MAP_TYPE_HYBRID
                || googleMap?.mapType == GoogleMap.MAP_TYPE_SATELLITE)  ViewUtils.getColor(activity!!, R.color.unit_name_dark_outline) else Color.WHITE
        } else Color.WHITE

        val icon = BitmapDescriptorFactory.fromBitmap(
            ViewUtils.createLabelBitmap(
                label,
                activity!!.resources.displayMetrics.density,
                ViewUtils.getColor(activity!!, R.color.colorPrimary),
                haloColor
            )
        )

        return MarkerOptions()
            .position(LatLng(latitude, longitude))
            .anchor(anchorX, anchorY)
            .zIndex(if (isSelected) 27f else 26f)
            .icon(icon)
    }

    /**
     * A label is placed only if showCarLabels is on at the time of this call. The driver label
     * uses anchor y -2.8 when car labels are shown, stacking it below the name label, and -1.8
     * otherwise, taking the name label's place.
     */
    override fun showUnitMarker(unitMarker: MapMarker, icon: Bitmap) {
        // Acts only while the field still holds the MarkerOptions from createUnitMarker; after the
        // first call it holds the placed object, so a second call does nothing. mapMarker!! throws
        // before the map is ready.
        if (unitMarker.marker != null && unitMarker.marker is MarkerOptions) {
            val markerOpt = (unitMarker.marker as MarkerOptions)

            markerOpt.icon(
                BitmapDescriptorFactory.fromBitmap(icon)
            )
            markerOpt.zIndex(if (unitMarker.isSelected) 27f else 26f)

            val mapMarker = googleMap?.addMarker(markerOpt)
            // The unit id becomes the tag that the marker-click callback passes to
            // markerClickListener.
            mapMarker!!.setTag(unitMarker.id)
            unitMarker.marker = mapMarker

            if (unitMarker.labelMarker is MarkerOptions && showCarLabels) {

                val labelMarker = if (googleMap != null) {
                    googleMap!!.addMarker(unitMarker.labelMarker as MarkerOptions)
                } else null
                unitMarker.labelMarker = labelMarker
            }

            if (unitMarker.driversMarker is MarkerOptions && showSecondaryLabels) {
                (unitMarker.driversMarker as MarkerOptions).apply {
                    if (showCarLabels) anchor(0.5f, -2.8f) else anchor(0.5f, -1.8f)

                    unitMarker.driversMarker = googleMap?.addMarker(this)
                }
            }

            unitMarkerMoveListener?.apply {
                onUnitMarkerUpdated(unitMarker)
            }
        }
    }

    /**
     * The cast is unchecked; polylines that are not TracePolylines leave the map untouched.
     */
    override fun removeUnitTrace(unitTrace: UnitTrace) {
        (unitTrace.polylines as? TracePolylines<Polyline>)?.apply {
            polylines?.forEach {
                it.remove()
            }
        }
    }

    /**
     * Draws nothing below zoom 13 or before the map is ready. Each segment becomes a 6dp
     * road-colour line under a 3dp track-colour line. Segments follow the iteration order of the
     * segments map.
     */
    override fun drawUnitTrace(unitTrace: UnitTrace, trackColor: Int, roadColor: Int) {
        val map = googleMap ?: return
        if (map.cameraPosition.zoom < 13) return

        val tracePolylinesTotalList = ArrayList<Polyline>()
        var alpha = 255
        for (listGeoPoints in unitTrace.segments.values) {

            val tracePolyline = PolylineOptions()
                .width(ViewUtils.dpToPxFloat(6f))
                .color(ColorUtils.setAlphaComponent(roadColor, alpha))
                .zIndex(26f)
                .geodesic(true)
                .addAll(listGeoPoints.map { geoPoint -> LatLng(geoPoint.latitude, geoPoint.longitude) })
            val traceWhitePolyline = PolylineOptions()
                .width(ViewUtils.dpToPxFloat(3f))
                .color(ColorUtils.setAlphaComponent(trackColor, alpha))
                .zIndex(27f)
                .geodesic(true)
                .addAll(listGeoPoints.map { geoPoint -> LatLng(geoPoint.latitude, geoPoint.longitude) })
            // This value goes into both colours and drops by 17 per segment: 255, 238, 221, and so
            // on, reaching 0 on the sixteenth segment and staying there.
            alpha = (alpha - 17).coerceAtLeast(0)

            googleMap?.addPolyline(tracePolyline)?.let { tracePolylinesTotalList.add(it) }

            googleMap?.addPolyline(traceWhitePolyline)?.let { tracePolylinesTotalList.add(it) }
        }
        // If no polyline was added, unitTrace keeps any value it already had.
        if(tracePolylinesTotalList.isNotEmpty()) {
            unitTrace.polylines = TracePolylines(tracePolylinesTotalList)
        }
    }

    override fun getMaxZoomLevel(): Float {
        // Prefers the stored override; without one, !! throws if the map is not ready.
        return maxZoomOverride?.toFloat() ?: googleMap!!.maxZoomLevel
    }

    override fun getMinZoomLevel(): Float {
        return minZoomOverride?.toFloat() ?: googleMap!!.minZoomLevel
    }

    override fun fromScreenLocation(x: Float, y: Float): GeoPoint? {
        // Pixel coordinates are truncated to Int; the result is null when the map is not ready.
        val point = googleMap?.projection?.fromScreenLocation(android.graphics.Point(x.toInt(), y.toInt()))
        return point?.run { GeoPoint(latitude, longitude) }
    }

    override fun toScreenLocation(latitude: Double, longitude: Double): android.graphics.Point {
        val point = googleMap?.projection?.toScreenLocation(LatLng(latitude, longitude))
        // Throws through !! when the map is not ready.
        return point!!
    }

    override fun getZoom(): Float {
        return googleMap?.cameraPosition?.zoom ?: 0f
    }

    /**
     * Adding 0.999 lets the user reach the fractional zooms of the top level, e.g. max 18 allows
     * up to 18.999. The overrides are stored in the companion and affect every instance.
     */
    override fun setZoomLimits(minZoom: Int, maxZoom: Int) {
        googleMap?.setMinZoomPreference(minZoom.toFloat())
        googleMap?.setMaxZoomPreference(maxZoom + 0.999f)
        minZoomOverride = minZoom
        maxZoomOverride = maxZoom
    }

    /**
     * clear() removes every marker, polyline and overlay on each call. The layer itself is rebuilt
     * only if the map type changes or the target type is NONE, as for all tile layers, so a tile
     * layer is always reloaded.
     */
    override fun initMapLayer(mapLayer: MapLayerType, baseUrl: String, sessionId: String, carId: Long, fitScreen: Boolean) {
        val currentMapType = googleMap?.mapType

        val mapTypeInt = when (mapLayer) {
            MapLayerType.GOOGLE_MAPS_HYBRID -> GoogleMap.MAP_TYPE_HYBRID
            MapLayerType.GOOGLE_MAPS_SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            MapLayerType.GOOGLE_MAPS_TERRAIN -> GoogleMap.MAP_TYPE_TERRAIN
            MapLayerType.GOOGLE_MAPS -> GoogleMap.MAP_TYPE_NORMAL
            else -> {
                GoogleMap.MAP_TYPE_NONE
            }
        }

        googleMap?.clear()
        if(currentMapType == null || currentMapType != mapTypeInt || currentMapType == GoogleMap.MAP_TYPE_NONE){
            // Sets the process-wide http.agent property before tiles for this layer are requested.
            if(mapLayer == MapLayerType.OSM){
                val versionString = "(" + System.getProperty("os.name") + " / " + System.getProperty("os.version") + " / " + System.getProperty("os.arch") + ")"
                System.setProperty("http.agent", "Android VTM/0.1.0 " + versionString)
            }

            cancelMapLayerJobs()

            // The provider and cache are built off the main thread; the main-thread job waits for
            // them before swapping overlays, so the old overlays stay visible until the new
            // provider exists.
            mapLayerDeferred = GlobalScope.async(Dispatchers.IO) {
                initTileLayer(mapLayer, baseUrl, sessionId, carId)
            }
            mapLayerJob = GlobalScope.launch(Dispatchers.Main) {
                try {
                    mapLayerDeferred?.await()
                    if (primaryHandle != null) {
                        primaryHandle?.remove()
                        primaryHandle = null
                    }

                    if (secondaryHandle != null) {
                        secondaryHandle?.remove()
                        secondaryHandle = null
                    }

                    // Traffic is reapplied for Google map types and then switched off for tile
                    // layers, without changing the stored flag.
                    googleMap?.setTrafficEnabled(trafficEnabled)

                    when (mapLayer) {
                        MapLayerType.GOOGLE_MAPS_HYBRID -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_HYBRID)
                        MapLayerType.GOOGLE_MAPS_SATELLITE -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                        MapLayerType.GOOGLE_MAPS_TERRAIN -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
                        MapLayerType.GOOGLE_MAPS -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                        else -> {
                            googleMap?.setTrafficEnabled(false)
                            googleMap!!.setMapType(GoogleMap.MAP_TYPE_NONE)
                            // For this one layer type an extra overlay is added from a
                            // geofence-style provider with 256px tiles at factor 1, before the
                            // main tile overlay.
                            if (mapLayer == MapLayerType.JALBERIX_MAPS) {
                                val overlayLayer = createTileLayer(mapLayer, baseUrl, sessionId, carId, true)
                                secondaryHandle = googleMap!!.addTileOverlay(TileOverlayOptions()
                                    .tileProvider(overlayLayer))
                            }
                            // Uses the tileLayer that initTileLayer stored, cache-wrapped when the
                            // cache is open; no zIndex is given.
                            if (tileLayer != null) {
                                primaryHandle = googleMap!!.addTileOverlay(TileOverlayOptions()
                                    .tileProvider(tileLayer!!))
                            }
                        }
                    }

                    val maxZoom =  TileUrlBuilder.getMaxZoom(mapLayer)
                    // Overrides any maximum set by setZoomLimits on the map itself, while
                    // maxZoomOverride keeps the older value.
                    googleMap!!.setMaxZoomPreference(maxZoom + 0.999f)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Keeps the current tilt and bearing, and either keeps the zoom or sets 16; the !! throws if
     * the map is not ready.
     */
    override fun moveCameraToMarker(marker: MapMarker, zoomIn: Boolean) {
        val cameraPosition = this.googleMap!!.cameraPosition

        val newPosition = CameraPosition(
            LatLng(marker.latitude, marker.longitude),
            if (zoomIn) 16f else cameraPosition.zoom,
            cameraPosition.tilt,
            cameraPosition.bearing
        )

        this.googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(newPosition))
    }

    override fun setShowCarLabels(show: Boolean) {
        showCarLabels = show
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        // mapType is a non-null Int whenever googleMap exists, so this branch means the map is
        // ready; otherwise the flag is forced to false.
        if(googleMap?.mapType != null) {
            googleMap?.setTrafficEnabled(enabled)
            trafficEnabled = enabled
        } else trafficEnabled = false
    }

    override fun setShowSecondaryLabels(show: Boolean) {
        showSecondaryLabels = show
    }

    /**
     * Opens a cache in a tiles folder under the external cache directory, with app version 1,
     * three values per entry and tileCacheBytes as its limit. Any failure is logged and null is
     * returned, so callers fall back to the uncached layer.
     */
    fun openTileCache(context: Context): DiskLruCache? {
        return try {
            val cacheDir = File(context.externalCacheDir,  "tiles")
            DiskLruCache.open(cacheDir, 1, 3, tileCacheBytes)
        } catch (ex: Exception) {
            Log.e("TAG", "Couldn't open disk cache.")
            null
        }
    }

    /**
     * Builds one URL per tile from the base URL plus a path template whose braced tokens are
     * filled in per tile. The tile size in pixels is used for both width and height.
     */
    inner class LayerTileProvider(private val layer: MapLayerType, tileSize: Int, factor: Float, private val baseUrl: String, sid: String, carId: Long) : UrlTileProvider(
        tileSize, tileSize) {

        private val urlBuilder = TileUrlBuilder(layer)

        /**
         * Splitting on both braces turns "a/{Z}/{X}/{Y}.png" into "a/", "Z", "/", "X", "/", "Y",
         * ".png", so each one-character segment can be tested as a placeholder.
         */
        private val pathSegments = urlBuilder.getTilePath(sid, factor, carId).split("\\{|\\}".toRegex())

        /**
         * Example with the template above: x=3, y=5, zoom=12 appends "a/12/3/5.png" to the base
         * URL; a G token at zoom 12 would give 5.
         */
        override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
            val urlString = StringBuilder()
                .apply { append(urlBuilder.getBaseUrl(baseUrl)) }
                .apply {
                    pathSegments.forEach {
                        when {
                            it.length != 1 -> append(it)
                            it[0] == 'X' -> append(x)
                            it[0] == 'Y' -> append(y)
                            it[0] == 'Z' -> append(zoom)
                            // zoom level counted down from 17
                            it[0] == 'G' -> append(17 - zoom)
                            else -> append(it)
                        }
                    }
                }
                .run { toString() }

            try {
                return URL(urlString)
            } catch (e: MalformedURLException) {
                // A malformed URL becomes an AssertionError instead of a null result.
                throw AssertionError(e)
            }
        }
    }
}
