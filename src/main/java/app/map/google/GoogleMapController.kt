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

import c7.f_2
import c7.g_2
import c7.j_2
import c7.k_2
import c7.s_2
import c7.t_2
import c7.u_2
import c7.v_2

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

import util.ViewUtils

import com.fleetlogix.quantum.R

class GoogleMapController : h4.d_2(), MapView2 {

    override var markerClickListener: ResultListener? = null

    override var mapClickListener: ReadyListener? = null

    override var mapLongClickListener: PointListener? = null

    override var cameraMoveStartedListener: ClickListener? = null

    override var cameraChangeListener: DismissListener? = null

    override var cameraPositionListener: BoundsListener? = null

    override var refreshListener: RefreshListener? = null

    override var unitMarkerRemovedListener: MarkerClickListener? = null

    override var unitMarkerMoveListener: MarkerTapListener? = null

    private var showCarLabels: Boolean = false
    private var showSecondaryLabels: Boolean = false

    private var mapReady: Boolean = false
    private var mapInteractive: Boolean = true

    private var googleMap: a7.c_2? = null
    private var mapView: MapView? = null

    /**
     * -1 is below any zoom the map reports, so the first camera event always counts as a zoom
     * change.
     */
    private var lastZoomLevel: Float = -1f
    private var trafficEnabled: Boolean = false

    /**
     * Can be read and awaited from outside; only this class assigns it.
     */
    var mapLayerDeferred: Deferred<Unit>? = null
        private set
    private var mapLayerJob: Job? = null

    private val tileCacheBytes: Long = 100L * 1024 * 1024

    private fun cancelMapLayerJobs() {
        // Only active jobs are cancelled.
        mapLayerDeferred?.takeIf { it.isActive }?.cancel()
        mapLayerJob?.takeIf { it.isActive }?.cancel()
    }

    private fun onMapReady(map: a7.c_2) {
        map.r {
            val cameraPosition: CameraPosition = map.g()
            if (lastZoomLevel != cameraPosition.b) {
                cameraChangeListener?.onZoomChanged()
                lastZoomLevel = cameraPosition.b
            }
            cameraPositionListener?.onCameraMoved(cameraPosition.a.a, cameraPosition.a.b, cameraPosition.b, cameraPosition.d)
        }
        map.v { marker ->
            markerClickListener?.onMarkerClick(marker.b())
            true
        }

        map.t { mapClickListener?.onMapClick() }

        map.u {
            // Reads googleMap rather than map, so this gives 0 until googleMap is assigned at the
            // end of onMapReady. The fraction is truncated: 14.7 gives 14.
            val zoom = googleMap?.g()?.b?.toInt() ?: 0
            mapLongClickListener?.onMapLongClick(it.a, it.b, zoom)
        }

        map.l().a(false)
        map.l().c(false)

        // 1 is the gesture reason of a camera move start
        map.s { reason -> if (reason == 1) { cameraMoveStartedListener?.onCameraMoveStarted() } }

        try {
            // Outside night mode null is passed, so the default look comes back on the next ready
            // callback. A missing style resource only logs the stack trace.
            map.n(if ((V3()!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                f_2.c(V3()!!, R.raw.style_json)
            } else null)
        } catch (e: Resources.NotFoundException){
            e.printStackTrace()
        }

        // googleMap is assigned before refreshListener runs, but mapReady is still false during
        // that callback.
        googleMap = map
        refreshListener?.onMapReady()
        mapReady = true
    }

    /**
     * Shared by every GoogleMapController instance and kept across views: zoom overrides, overlay
     * handles, the tile layer and the disk cache all carry over.
     */
    companion object {
        private var minZoomOverride: Int? = null
        private var maxZoomOverride: Int? = null

        private var primaryHandle: s_2? = null
        private var secondaryHandle: s_2? = null
        private var geofenceHandle: s_2? = null

        private var tileLayer: u_2? = null

        private var tileCache: dh.a_2? = null
    }

    private fun buildEventMarker(event: UnitEvent): EventMarker {
        // event.from and its latitude and longitude must be non-null, or this throws
        // NullPointerException. Theft and fueling events use latDiff/lonDiff instead, but only
        // when both are set.
        var position = LatLng(event.from!!.latitude!!, event.from!!.longitude!!)

        if (
            (EventType.fromType(event.type) == EventType.THEFT
                    || EventType.fromType(event.type) == EventType.FUELING)
            && event.latDiff != null &&
            event.lonDiff != null
        ) {
            position = LatLng(event.latDiff!!, event.lonDiff!!)
        }
        return EventMarker(
            EventMarkerData(
                c7.h_2()
                    .C(position)
                    .x(
                        c7.b_2.a(
                            EventIcons.createIcon(
                                V3()!!,
                                event
                            )
                        )
                    )
            )
        )
    }

    private fun buildSpeedingMarker(
        event: UnitEvent,
        speeding: UnitEvent
    ): EventMarker {
        // The track must be non-empty, because first() and last() throw NoSuchElementException on
        // an empty list. A one-point track puts start and finish at the same place.
        val from = speeding.track.first()
        val to = speeding.track.last()

        val fromMarker = c7.h_2()
            .C(LatLng(from.latitude, from.longitude))
            .x(
                c7.b_2.a(
                    ViewUtils.getBitmapFromDrawable(
                        V3()!!,
                        R.drawable.ic_route_start
                    )
                )
            )
            .c(0.5f, 0.9f)
            .apply {
                D(false)
            }

        val toMarker = c7.h_2()
            .C(LatLng(to.latitude, to.longitude))
            .x(
                c7.b_2.a(
                    ViewUtils.getBitmapFromDrawable(
                        V3()!!,
                        R.drawable.ic_route_finish
                    )
                )
            )
            .c(0.5f, 0.9f)
            .apply {
                D(false)
            }

        val polyline = k_2()
            .d(
                ContextCompat.getColor(
                    V3()!!,
                    R.color.background_critical
                )
            )
            .A(ViewUtils.dpToPx(3f))
            .B(28f)
            .e(true)
            .c(toLatLng(speeding.track))

        return EventMarker(EventMarkerData(fromMarker, toMarker, polyline))
    }

    private fun buildTripMarker(event: UnitEvent): EventMarker {
        // The track must be non-empty, because first() and last() throw on an empty list.
        val from = event.track.first()
        val to = event.track.last()

        val fromMarker = c7.h_2()
            .C(LatLng(from.latitude, from.longitude))
            .x(
                c7.b_2.a(
                    ViewUtils.getBitmapFromDrawable(
                        V3()!!,
                        R.drawable.ic_route_start
                    )
                )
            )
            .c(0.5f, 0.9f)

        val toMarker = c7.h_2()
            .C(LatLng(to.latitude, to.longitude))
            .x(
                c7.b_2.a(
                    ViewUtils.getBitmapFromDrawable(
                        V3()!!,
                        R.drawable.ic_route_finish
                    )
                )
            )
            .c(0.5f, 0.9f)

        val polyline = k_2()
            .d(
                ContextCompat.getColor(
                    V3()!!,
                    R.color.event_track
                )
            )
            .A(ViewUtils.dpToPx(3f))
            .B(27f)
            .e(true)
            .c(toLatLng(event.track))

        return EventMarker(EventMarkerData(fromMarker, toMarker, polyline))
    }

    private fun toLatLng(track: List<Position>): List<LatLng> {
        return track.map {
            LatLng(it.latitude, it.longitude)
        }
    }

    private fun createTileLayer(type: MapLayerType, baseUrl: String, sid: String = "", carId: Long = 0L, isGeofence: Boolean = false): u_2 {
        return if (k4() != null && !isGeofence) {
            val density = k4()!!.displayMetrics.density
            // Non-geofence tiles scale with density: at 2.75 a tile is 704 pixels and 2.75 goes
            // into the path. When k4() is null, this falls back to 256 and 1.
            LayerTileProvider(type, (256 * density).toInt(), density, baseUrl, sid, carId)
        } else {
            LayerTileProvider(type, 256, 1f, baseUrl, sid, carId)
        }
    }

    private fun initTileLayer(type: MapLayerType, baseUrl: String, sid: String, carId: Long) {
        tileLayer = createTileLayer(type, baseUrl, sid, carId)

        // The cache lives in the companion object and is shared by all instances; it is reopened
        // here after J4 closed it. If opening fails it stays null, the uncached layer is used, and
        // the next call tries again.
        if(tileCache == null) {
            tileCache = openTileCache((V3()!!.applicationContext))
        }

        tileCache?.apply {
            // The cached wrapper is keyed by type.name.
            tileLayer = CachedTileLayer(type.name, tileLayer!!, this)
        }
    }

    override fun z4(view: View) {
        super.z4(view)

        (V3() as MainActivity).controllerViews()[getControllerName()] = setOf(view)
    }

    override fun J4(view: View) {
        (V3() as MainActivity).controllerViews()[getControllerName()] = setOf(view)

        tileCache?.apply {
            try {
                // tileCache is cleared only when close() succeeds; on IOException the field keeps
                // its value.
                close()
                tileCache = null
            } catch (e: IOException) {
            }
        }

        super.J4(view)
    }

    override fun moveUnitMarker(
        unitMarkerFrom: MapMarker,
        position: Pair<Double, Double>
    ) {
        // Only values already replaced by googleMap.a in showUnitMarker are moved. A c7.h_2 still
        // held from createUnitMarker is left as is, and the listener fires only when the main
        // marker moved.
        if (unitMarkerFrom.marker != null && unitMarkerFrom.marker is g_2) {
            val marker = unitMarkerFrom.marker as g_2

            marker.d(LatLng(position.first, position.second))

            unitMarkerMoveListener?.apply {
                onUnitMarkerUpdated(unitMarkerFrom)
            }
        }

        if (unitMarkerFrom.labelMarker != null && unitMarkerFrom.labelMarker is g_2) {
            (unitMarkerFrom.labelMarker as g_2).d(LatLng(position.first, position.second))
        }

        if (unitMarkerFrom.driversMarker != null && unitMarkerFrom.driversMarker is g_2) {
            (unitMarkerFrom.driversMarker as g_2).d(LatLng(position.first, position.second))
        }
    }

    override fun addMyLocationMarker(currentLocation: Location, myLocationBitmap: Bitmap): MapMarker {
        // Uses id -1 with empty strings. The marker stays null when the map is not ready.
        val myLocationMarker = MapMarker(-1L, currentLocation.latitude, currentLocation.longitude, "", "")

        val markerOptions = c7.h_2()
            .C(LatLng(myLocationMarker.latitude, myLocationMarker.longitude))
            .x(c7.b_2.a(myLocationBitmap))
            .c(0.5f, 0.5f)
            .E(27f)
            .d(true)

        myLocationMarker.marker = googleMap?.a(markerOptions)
        return myLocationMarker
    }

    override fun getVisibleRegion(): GeoRect {
        // Throws NullPointerException when called before the map is ready.
        val visibleRegion = googleMap?.k()?.b()!!

        return GeoRect(
            GeoPoint(visibleRegion.e.a.a, visibleRegion.e.a.b),
            GeoPoint(visibleRegion.e.b.a, visibleRegion.e.b.b)
        )
    }

    override fun centerOnMarkers(unitMarkers: List<MapMarker>) {
        // An empty list leaves the camera unchanged. A single marker gives one-point bounds, which
        // the callback below caps at zoom 16.
        if(unitMarkers.isEmpty()) return

        val bounds = LatLngBounds.a_2()
        for (unitMarker in unitMarkers) {
            bounds.b(
                LatLng(unitMarker.latitude, unitMarker.longitude)
            )
        }

        val padding = k4()!!.getDimension(R.dimen.center_on_map_padding).toInt()
        var cameraUpdate: a7.a_2 = a7.b_2.c(bounds.a(), padding)

        val map = googleMap
        map?.e(cameraUpdate, object: a7.c_2.a_2 {
            override fun a() {
                // Do not stay closer than zoom 16 after fitting the markers
                if (map.g().b > 16) {
                    cameraUpdate = a7.b_2.g(16.0f)
                    googleMap?.d(cameraUpdate)
                }
            }

            override fun onCancel() {
            }
        })
    }

    override fun zoomIn() {
        googleMap?.d(a7.b_2.e())
        // Latitude, longitude and bearing are passed as 0; only the zoom argument carries data,
        // and it is read right after the update is issued.
        cameraPositionListener?.onCameraMoved(0.0, 0.0, getZoom(), 0f)
    }

    override fun zoomOut() {
        googleMap?.d(a7.b_2.f())
        cameraPositionListener?.onCameraMoved(0.0, 0.0, getZoom(), 0f)
    }

    override fun showDefaultLocation() {
        // Zoom and target are sent as two separate updates, zoom first.
        googleMap?.m(a7.b_2.g(4.0f))
        googleMap?.m(a7.b_2.b(LatLng(51.4934, 0.0098)))
    }

    override fun updateMyLocationMarker(myLocationMarker: MapMarker, currentLocation: Location): MapMarker {
        // The model coordinates change even when there is no placed marker to move.
        myLocationMarker.latitude = currentLocation.latitude
        myLocationMarker.longitude = currentLocation.longitude
        if (myLocationMarker.marker != null && myLocationMarker.marker is g_2) {
            (myLocationMarker.marker as g_2).d(
                LatLng(currentLocation.latitude, currentLocation.longitude)
            )
        }
        return myLocationMarker
    }

    override fun createLocationMarker(latitude: Double, longitude: Double): MapMarker {
        val locationMarker = MapMarker.fromLocation(latitude, longitude)

        locationMarker.marker = c7.h_2()
            .C(LatLng(locationMarker.latitude, locationMarker.longitude))
            .c(0.5f, 0.5f)

        return locationMarker
    }

    override fun centerOnUnit(unitMarker: MapMarker, zoomIn: Boolean) {
        if (zoomIn) {
            // The zoom to 16 goes out as its own update before the centering one.
            googleMap?.m(a7.b_2.g(16.0f))
        }
        googleMap?.m(
            a7.b_2.b(
                LatLng(
                    unitMarker.latitude,
                    unitMarker.longitude
                )
            )
        )
    }

    override fun removeUnitMarker(unitMarker: MapMarker) {
        if (unitMarker.marker is g_2) {
            (unitMarker.marker as g_2).c()
        }
        if (unitMarker.labelMarker is g_2) {
            (unitMarker.labelMarker as g_2).c()
        }
        if (unitMarker.driversMarker is g_2) {
            (unitMarker.driversMarker as g_2).c()
        }

        // The listener fires even when none of the three objects was on the map.
        unitMarkerRemovedListener?.onUnitMarkerRemoved(unitMarker)
    }

    override fun setBearing(bearing: Float) {
        // Keeps the current target and zoom and resets tilt to 0. Does nothing before the map is
        // ready.
        googleMap?.g()?.let { position ->
            googleMap?.d(a7.b_2.a(
                CameraPosition.a_2()
                    .c(position.a) // lat and lng
                    .e(position.b) // zoom
                    .a(bearing) // bearing
                    .d(0f) // tilt
                    .b()
            ))
        }
    }

    override fun setMapInteractive(interactive: Boolean) {
        mapInteractive = interactive

        googleMap?.l()?.b(interactive)
        googleMap?.l()?.d(interactive)
        mapView?.isClickable = interactive
    }

    override fun showGeoRect(geoRect: GeoRect, padding: Int) {
        val displayMetrics = DisplayMetrics()
        V3()!!.windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenHeight = displayMetrics.heightPixels

        val screenWidth = displayMetrics.widthPixels

        // Skips when less than 80dp would remain. At density 3, 80dp is 240 pixels, so padding 900
        // on a 1080-pixel-wide screen leaves 180 and nothing happens.
        if(screenHeight - padding < ViewUtils.dpToPx(80f) || screenWidth - padding < ViewUtils.dpToPx(80f)){
            return
        }

        // LatLngBounds requires the south-west latitude to be no greater than the north-east one.
        val bounds = LatLngBounds(
            LatLng(geoRect.southWest.latitude, geoRect.southWest.longitude),
            LatLng(geoRect.northEast.latitude, geoRect.northEast.longitude)
        )
        try {
            googleMap?.d(
                a7.b_2.c(bounds, padding)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int, keepCameraPosition: Boolean) {
        val displayMetrics = DisplayMetrics()
        V3()!!.windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenHeight = displayMetrics.heightPixels

        val screenWidth = displayMetrics.widthPixels

        // Both sides count here. On a 1920-pixel screen at density 3, top 600 plus bottom 1200
        // leaves 120 pixels, under 240, so no padding is applied.
        if(screenHeight - top - bottom < ViewUtils.dpToPx(80f) || screenWidth - left - right < ViewUtils.dpToPx(80f)){
            return
        }

        if(keepCameraPosition) {
            // The position is read before w and passed back to m after it, so the target and zoom
            // survive the padding change.
            googleMap?.g()?.let {
                val cameraPos = googleMap!!.g()
                googleMap?.w(left, top, right, bottom)
                googleMap?.m(
                    a7.b_2.a(
                        cameraPos
                    )
                )
            }
        } else {
            googleMap?.w(left, top, right, bottom)
        }
    }

    override fun createUnitMarker(unit: UnitModel, selected: Boolean): MapMarker {
        val marker = MapMarker.fromUnit(unit)

        marker.marker = c7.h_2()
            .C(LatLng(marker.latitude, marker.longitude))
            .c(0.5f, 0.5f)
            .E(if (selected) 27f else 26f)
            .d(true)

        try {
            // The labels stack above the unit icon through the vertical anchor: -1.8 for the name,
            // -2.8 for the drivers line.
            marker.labelMarker = createUnitMarkerOptions(
                marker.name,
                marker.latitude,
                marker.longitude,
                selected,
                0.5f,
                -1.8f
            )
        } catch (e: Exception) {
            // The message records device model, SDK level and map state.
            throw Exception("${Build.MODEL}, ${Build.VERSION.SDK_INT}, is_map_enable=${(googleMap != null)}, is_map_ready=$mapReady")
        }

        val drivers = marker.drivers
        if (!drivers.isNullOrEmpty()) {
            try {
                marker.driversMarker = createUnitMarkerOptions(
                    label = if (drivers.size == 1) {
                        drivers.first()
                    } else {
                        "${drivers.size} ${V3()?.getString(R.string.map_drivers)}"
                    },
                    latitude = marker.latitude,
                    longitude = marker.longitude,
                    isSmall = selected,
                    anchorX = 0.5f,
                    anchorY = -2.8f
                )
            } catch (e: Exception) {
                throw Exception("${Build.MODEL}, ${Build.VERSION.SDK_INT}, is_map_enable=${(googleMap != null)}, is_map_ready=$mapReady")
            }
        }
        return marker
    }

    override fun showGeofencesLayer(baseUrl: String, sessionId: String) {
        // Any existing geofence overlay is removed first, so at most one is present. googleMap!!
        // below throws before the map is ready.
        if (geofenceHandle != null) {
            geofenceHandle?.a()
            geofenceHandle = null
        }

        val tileLayerGeofence = createTileLayer(MapLayerType.JALBERIX_GEOFENCES, baseUrl, sessionId)

        geofenceHandle = googleMap!!.c(
            t_2().h(tileLayerGeofence).m(25f)
        )
    }

    override fun reloadGeofencesLayer(baseUrl: String, sid: String) {
        removeGeofencesLayer()
        showGeofencesLayer(baseUrl, sid)
    }

    override fun removeGeofencesLayer() {
        if (geofenceHandle != null) {
            geofenceHandle!!.a()
            geofenceHandle = null
        }
    }

    override fun getCameraPosition(): CameraPosition2 {
        val position = CameraPosition2()
        // Before the map is ready, CameraPosition2's default values are returned.
        googleMap?.g()?.let {
            position.latitude = it.a.a
            position.longitude = it.a.b
            position.bearing = it.d // bearing
            position.zoom = it.b // zoom
        }

        return position
    }

    override fun setCameraPosition(mapCameraPosition: CameraPosition2) {
        googleMap?.g()?.let {
            googleMap?.d(
                a7.b_2.a(
                    CameraPosition.a_2()
                        .c(LatLng(mapCameraPosition.latitude, mapCameraPosition.longitude)) // lat and lng
                        .e(mapCameraPosition.zoom) // zoom
                        .a(mapCameraPosition.bearing) // bearing
                        .d(0f)
                        .b()
                )
            )
        }
    }

    override fun removeEventMarker(eventMarker: EventMarker) {
        if (eventMarker.data.start is g_2) {
            (eventMarker.data.start as g_2).c()
        }
        if (eventMarker.data.end != null && eventMarker.data.end is g_2) {
            (eventMarker.data.end as g_2).c()
        }
        if (eventMarker.data.route != null && eventMarker.data.route is j_2) {
            (eventMarker.data.route as j_2).b()
        }
        if (eventMarker.data.routeOutline != null && eventMarker.data.routeOutline is j_2) {
            (eventMarker.data.routeOutline as j_2).b()
        }
    }

    override fun cancelMapLayerLoading() {
        cancelMapLayerJobs()
    }

    override fun showEventMarker(eventMarker: EventMarker) {
        val markerData = eventMarker.data

        // Expects the builders from createEventMarker and replaces them with placed objects, so
        // the casts fail on a second call.
        val marker = googleMap?.a(markerData.start as c7.h_2)
        marker?.apply { eventMarker.data.start = marker }

        if (markerData.end != null) {
            eventMarker.data.end = googleMap?.a(markerData.end as c7.h_2)!!
        }

        if (markerData.route != null) {
            val evMarker = markerData.route as k_2
            // A 6dp white copy of the 3dp route line, stored as routeOutline so removeEventMarker
            // removes both.
            val groundOverlayOptions = k_2()
                .d(
                    ContextCompat.getColor(
                        V3()!!,
                        R.color.white
                    )
                )
                .A(ViewUtils.dpToPx(6f))
                .e(true)
                .B(26f)
                .c(evMarker.q())
            val polyline = googleMap?.b(evMarker)
            val groundOverlay = googleMap?.b(groundOverlayOptions)

            eventMarker.data.route = polyline
            eventMarker.data.routeOutline = groundOverlay
        }
    }

    override fun centerOnEvent(eventMarker: EventMarker) {
        // Only events already placed by showEventMarker can be centred.
        if (eventMarker.data.start !is g_2) {
            return
        }
        var cameraUpdate: a7.a_2

        if (eventMarker.data.end == null) { // Show marker on zoom = 16.0

            cameraUpdate = a7.b_2.d((eventMarker.data.start as g_2).a(), 16.0f)

        } else {
            if (eventMarker.data.end !is g_2) {
                return
            }

            val latLngBounds = LatLngBounds.a_2()
            latLngBounds.b((eventMarker.data.start as g_2).a())
            latLngBounds.b((eventMarker.data.end as g_2).a())

            if (eventMarker.data.route != null) { // Include the route in the bounds
                val route = eventMarker.data.route as j_2
                for (point in route.a()) {
                    latLngBounds.b(point)
                }
            }

            val padding = k4()!!.getDimension(R.dimen.center_on_map_padding).toInt()

            cameraUpdate = a7.b_2.c(latLngBounds.a(), padding)

            // Jump to the bounds to read the zoom they need, then restore the previous camera
            val cameraPosition = googleMap?.g()
            try {
                googleMap?.m(cameraUpdate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val boundsPosition = googleMap?.g()
            googleMap?.m(a7.b_2.d(cameraPosition!!.a, cameraPosition.b))
            // When the fit would zoom past 16, the target becomes the bounds' centre at 16;
            // otherwise the bounds update itself is used.
            if (boundsPosition!!.b > 16) {
                cameraUpdate = a7.b_2.d(boundsPosition.a, 16.0f)
            }
        }

        try {
            googleMap?.d(cameraUpdate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createEventMarker(event: UnitEvent): EventMarker {
        // Trip and total events get start and finish icons with a track line; speeding gets the
        // same in the critical colour; everything else gets a single icon.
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

    private fun initMapView(view: View) {
        mapView?.c()
        mapView?.a { map ->
            this@GoogleMapController.onMapReady(map)
        }
    }

    override fun H4(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        val cachedView = (V3() as MainActivity)
            .controllerViews()[getControllerName()]?.firstOrNull()

        val view: View = if (cachedView == null) {
            inflater.inflate(R.layout.controller_google_map, container, false)
                .apply {
                    // The overlay handles live in the companion object and belong to the previous
                    // map view; a freshly inflated view drops them before any new ones are added.
                    if(primaryHandle != null) {
                        primaryHandle?.a()
                        primaryHandle = null
                    }

                    if(secondaryHandle != null) {
                        secondaryHandle?.a()
                        secondaryHandle = null
                    }

                    mapView = this.findViewById(R.id.mapView)
                    mapView?.b(null)
                }
        } else {
            cachedView.apply {
                // A View can have only one parent, and adding it while it is still attached
                // elsewhere throws IllegalStateException, so it is detached first.
                if (this.parent != null) {
                    (this.parent as ViewGroup).removeView(this)
                    this.requestLayout()
                }
                mapView = this.findViewById(R.id.mapView)
            }
        }
        // Runs for fresh and reused views alike, so onMapReady runs again and registers every
        // listener anew.
        initMapView(view)
        return view
    }

    /**
     * Without a parent chain every controller falls back to "Controller" and they all share one
     * cached view slot.
     */
    fun getControllerName() = j4()?.j4()?.javaClass?.name ?: "Controller"

    private fun createUnitMarkerOptions(
        label: String,
        latitude: Double,
        longitude: Double,
        isSmall: Boolean,
        anchorX: Float,
        anchorY: Float
    ): c7.h_2 {

        // Map types 1, 4 and 2 are normal, hybrid and satellite
        val haloColor = if((V3()!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            if(googleMap?.h() == 1
                || googleMap?.h() == 4
                || googleMap?.h() == 2)  ViewUtils.getColor(V3()!!, R.color.unit_name_dark_outline) else Color.WHITE
        } else Color.WHITE

        val icon = c7.b_2.a(
            ViewUtils.createLabelBitmap(
                label,
                V3()!!.resources.displayMetrics.density,
                ViewUtils.getColor(V3()!!, R.color.colorPrimary),
                haloColor
            )
        )

        return c7.h_2()
            .C(LatLng(latitude, longitude))
            .c(anchorX, anchorY)
            .E(if (isSmall) 27f else 26f)
            .x(icon)
    }

    override fun showUnitMarker(unitMarker: MapMarker, bitmapDescriptor: Bitmap) {
        // Acts only while the field still holds the c7.h_2 from createUnitMarker; after the first
        // call it holds the placed object, so a second call does nothing. mapMarker!! throws
        // before the map is ready.
        if (unitMarker.marker != null && unitMarker.marker is c7.h_2) {
            val markerOpt = (unitMarker.marker as c7.h_2)

            markerOpt.x(
                c7.b_2.a(bitmapDescriptor)
            )
            markerOpt.E(if (unitMarker.isSelected) 27f else 26f)

            val mapMarker = googleMap?.a(markerOpt)
            mapMarker!!.e(unitMarker.id)
            unitMarker.marker = mapMarker

            // Labels are placed only while their show flag is set; otherwise the option object
            // stays in the field.
            if (unitMarker.labelMarker is c7.h_2 && showCarLabels) {

                val labelMarker = if (googleMap != null) {
                    googleMap!!.a(unitMarker.labelMarker as c7.h_2)
                } else null
                unitMarker.labelMarker = labelMarker
            }

            if (unitMarker.driversMarker is c7.h_2 && showSecondaryLabels) {
                (unitMarker.driversMarker as c7.h_2).apply {
                    // Without car labels, the drivers line takes the name label's slot at -1.8.
                    if (showCarLabels) c(0.5f, -2.8f) else c(0.5f, -1.8f)

                    unitMarker.driversMarker = googleMap?.a(this)
                }
            }

            unitMarkerMoveListener?.apply {
                onUnitMarkerUpdated(unitMarker)
            }
        }
    }

    override fun removeUnitTrace(unitTrace: UnitTrace) {
        (unitTrace.polylines as? TracePolylines)?.apply {
            polylines?.forEach {
                it.b()
            }
        }
    }

    override fun drawUnitTrace(unitTrace: UnitTrace, trackColor: Int, roadColor: Int) {
        val map = googleMap ?: return
        // Draws only at zoom 13 or closer. Polylines already stored in unitTrace are left as they
        // are.
        if (map.g().b < 13) return

        val tracePolylinesTotalList = ArrayList<j_2>()
        var color = 255
        for (listGeoPoints in unitTrace.segments.values) {

            val tracePolyline = k_2()
                .A(ViewUtils.lineWidthPx(6f))
                .d(androidx.core.graphics.a_2.f(roadColor, color))
                .B(26f)
                .e(true)
                .c(listGeoPoints.map { geoPoint -> LatLng(geoPoint.latitude, geoPoint.longitude) })
            val traceWhitePolyline = k_2()
                .A(ViewUtils.lineWidthPx(3f))
                .d(androidx.core.graphics.a_2.f(trackColor, color))
                .B(27f)
                .e(true)
                .c(listGeoPoints.map { geoPoint -> LatLng(geoPoint.latitude, geoPoint.longitude) })
            // This value goes into both colours and drops by 17 per segment: 255, 238, 221, and so
            // on, reaching 0 on the sixteenth segment.
            color -= 17

            googleMap?.b(tracePolyline)?.let { tracePolylinesTotalList.add(it) }

            googleMap?.b(traceWhitePolyline)?.let { tracePolylinesTotalList.add(it) }
        }
        // unitTrace.polylines is replaced only when something was drawn.
        if(tracePolylinesTotalList.isNotEmpty()) {
            unitTrace.polylines = TracePolylines(tracePolylinesTotalList)
        }
    }

    override fun getMaxZoomLevel(): Float {
        // Returns the integer override when one is set; setZoomLimits passes 18.999 to the map but
        // 18 is reported here.
        return maxZoomOverride?.toFloat() ?: googleMap!!.i()
    }

    override fun getMinZoomLevel(): Float {
        return minZoomOverride?.toFloat() ?: googleMap!!.j()
    }

    override fun fromScreenLocation(x: Float, y: Float): GeoPoint? {
        val point = googleMap?.k()?.a(android.graphics.Point(x.toInt(), y.toInt()))
        return point?.run { GeoPoint(a, b) }
    }

    /**
     * Throws NullPointerException before the map is ready, whereas fromScreenLocation returns
     * null. Coordinates are truncated to whole pixels.
     */
    override fun toScreenLocation(latitude: Double, longitude: Double): android.graphics.Point {
        val point = googleMap?.k()?.c(LatLng(latitude, longitude))
        return point!!
    }

    override fun getZoom(): Float {
        return googleMap?.g()?.b ?: 0f
    }

    override fun setZoomLimits(minZoom: Int, maxZoom: Int) {
        googleMap?.q(minZoom.toFloat())
        // Adding 0.999 to maxZoom 18 gives 18.999, so fractional zooms inside level 18 stay within
        // the limit.
        googleMap?.p(maxZoom + 0.999f)
        minZoomOverride = minZoom
        maxZoomOverride = maxZoom
    }

    override fun initMapLayer(mapLayer: MapLayerType, baseUrl: String, sessionId: String, carId: Long, fitScreen: Boolean) {
        val currentMapType = googleMap?.h()

        // Map type ids: 0 none, 1 normal, 2 satellite, 3 terrain, 4 hybrid
        val mapTypeInt = when (mapLayer) {
            MapLayerType.GOOGLE_MAPS_HYBRID -> 4
            MapLayerType.GOOGLE_MAPS_SATELLITE -> 2
            MapLayerType.GOOGLE_MAPS_TERRAIN -> 3
            MapLayerType.GOOGLE_MAPS -> 1
            else -> {
                0
            }
        }

        googleMap?.f()
        // Built-in map types are reapplied only when the type changes, but type 0 always passes.
        // Every tile-based layer maps to 0, so switching between them still rebuilds the tiles. A
        // null current type means the map is not ready yet.
        if(currentMapType == null || currentMapType != mapTypeInt || currentMapType == 0){
            if(mapLayer == MapLayerType.OSM){
                // http.agent is process-wide, so it applies to later HTTP connections across the
                // whole app, not only these tiles.
                val versionString = "(" + System.getProperty("os.name") + " / " + System.getProperty("os.version") + " / " + System.getProperty("os.arch") + ")"
                System.setProperty("http.agent", "Android VTM/0.1.0 " + versionString)
            }

            cancelMapLayerJobs()

            // The tile layer is built on the IO dispatcher and applied on Main only after that
            // finishes. Jobs from an earlier call were cancelled just above, so the latest
            // selection is the one left on the map.
            mapLayerDeferred = GlobalScope.async(Dispatchers.IO) {
                initTileLayer(mapLayer, baseUrl, sessionId, carId)
            }
            mapLayerJob = GlobalScope.launch(Dispatchers.Main) {
                mapLayerDeferred?.await()
                try {
                    if (primaryHandle != null) {
                        primaryHandle?.a()
                        primaryHandle = null
                    }

                    if (secondaryHandle != null) {
                        secondaryHandle?.a()
                        secondaryHandle = null
                    }

                    googleMap?.x(trafficEnabled)

                    when (mapLayer) {
                        MapLayerType.GOOGLE_MAPS_HYBRID -> googleMap!!.o(4)
                        MapLayerType.GOOGLE_MAPS_SATELLITE -> googleMap!!.o(2)
                        MapLayerType.GOOGLE_MAPS_TERRAIN -> googleMap!!.o(3)
                        MapLayerType.GOOGLE_MAPS -> googleMap!!.o(1)
                        else -> {
                            // Traffic is turned off for tile layers without changing
                            // trafficEnabled, so a later switch back to a built-in type restores
                            // the stored setting through the call above.
                            googleMap?.x(false)
                            googleMap!!.o(0)
                            if (mapLayer == MapLayerType.JALBERIX_MAPS) {
                                // Built with isGeofence = true, so this overlay always uses
                                // 256-pixel tiles and factor 1, whatever the screen density.
                                val overlayLayer = createTileLayer(mapLayer, baseUrl, sessionId, carId, true)
                                secondaryHandle = googleMap!!.c(t_2()
                                    .h(overlayLayer))
                            }
                            if (tileLayer != null) {
                                primaryHandle = googleMap!!.c(t_2()
                                    .h(tileLayer!!))
                            }
                        }
                    }

                    val tms =  TileUrlBuilder.getMaxZoom(mapLayer)
                    googleMap!!.p(tms)
                    googleMap!!.p(tms + 0.999f)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun moveCameraToMarker(marker: MapMarker, zoomIn: Boolean) {
        // Keeps the current tilt and bearing. googleMap!! throws before the map is ready.
        val cameraPosition = this.googleMap!!.g()

        val newPosition = CameraPosition(
            LatLng(marker.latitude, marker.longitude),
            if (zoomIn) 16f else cameraPosition.b,
            cameraPosition.c,
            cameraPosition.d
        )

        this.googleMap?.m(a7.b_2.a(newPosition))
    }

    override fun setShowCarLabels(show: Boolean) {
        showCarLabels = show
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        // Before the map is ready the request is dropped and trafficEnabled is set to false, so
        // initMapLayer later keeps traffic off.
        if(googleMap?.h() != null) {
            googleMap?.x(enabled)
            trafficEnabled = enabled
        } else trafficEnabled = false
    }

    override fun setShowSecondaryLabels(show: Boolean) {
        showSecondaryLabels = show
    }

    fun openTileCache(context: Context): dh.a_2? {
        return try {
            val cacheDir = File(context.externalCacheDir,  "tiles")
            // 100 MiB, which is 104,857,600 bytes, stored in a "tiles" folder under the external
            // cache directory.
            dh.a_2.e0(cacheDir, 1, 3, tileCacheBytes)
        } catch (ex: Exception) {
            Log.e("TAG", "Couldn't open disk cache.")
            null
        }
    }

    inner class LayerTileProvider(private val layer: MapLayerType, tileSize: Int, factor: Float, private val baseUrl: String, sid: String, carId: Long) : v_2(
        tileSize, tileSize) {

        private val urlBuilder = TileUrlBuilder(layer)

        /**
         * Computed once per provider, with sid, factor and carId fixed into the path; a different
         * session id needs a new provider.
         */
        private val pathSegments = urlBuilder.getTilePath(sid, factor, carId).split("\\{|\\}".toRegex())

        override fun b(x: Int, y: Int, zoom: Int): URL? {
            val urlString = StringBuilder()
                .apply { append(urlBuilder.getBaseUrl(baseUrl)) }
                .apply {
                    // The split drops the braces, so "tiles/{Z}/{X}/{Y}.png" becomes "tiles/",
                    // "Z", "/", "X", "/", "Y", ".png". Any one-character piece equal to X, Y, Z or
                    // G is replaced, whether or not it sat in braces. Longer pieces are copied as
                    // they are.
                    pathSegments.forEach {
                        // For G, zoom 5 gives 12 and zoom 17 gives 0.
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
                // AssertionError is an Error, not an Exception, so the catch (e: Exception) blocks
                // elsewhere in this class do not stop it.
                throw AssertionError(e)
            }
        }
    }
}
