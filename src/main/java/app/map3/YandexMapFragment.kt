/*
 * Shows a Yandex MapKit map inside a Conductor controller and implements the MapView2 contract on
 * top of it, covering unit, location and event markers, unit traces, a geofence tile layer,
 * traffic, zoom limits and camera control. onCreateView inflates the layout, creates the traffic
 * layer, registers a camera listener and an input listener, and starts MapKit and the view. The
 * activity start and stop callbacks and onDestroyView then start and stop them again. Map events
 * go out through the listener properties, which the private handlers read through the getters at
 * the bottom. Zoom limits, the traffic layer and the geofence layer sit in a companion object
 * shared by all instances, and several camera moves first set a focus rect that leaves topInset
 * clear at the top.
 */
package app.map3

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.map.google.TracePolylines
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
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.Location
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitEvent
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.ScreenRect
import com.yandex.mapkit.geometry.BoundingBoxHelper
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.geometry.geo.Projections
import com.yandex.mapkit.images.DefaultImageUrlProvider
import com.yandex.mapkit.layers.Layer
import com.yandex.mapkit.layers.LayerOptions
import com.yandex.mapkit.logo.Alignment
import com.yandex.mapkit.logo.HorizontalAlignment
import com.yandex.mapkit.logo.VerticalAlignment
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.mapkit.tiles.UrlProvider
import com.yandex.mapkit.traffic.TrafficLayer
import com.yandex.runtime.image.ImageProvider
import layers.MapLayerType
import eventlist.EventIcons
import markers.CameraPosition2
import markers.EventMarker
import markers.EventMarkerData
import events.EventType
import markers.GeoPoint
import markers.GeoRect
import markers.MapMarker
import com.bluelinelabs.conductor.Controller
import trace.UnitTrace
import lh.UnitModel
import utils.ViewUtils

/**
 * mapView is set in onCreateView, and many methods dereference it with !!, so they need
 * onCreateView to have run first.
 */
class YandexMapFragment : Controller(), MapView2 {

    /**
     * Each listener is optional and a null one means the event is dropped. The private handlers
     * reach them through the getters at the bottom; for example, taps on unit placemarks reach
     * markerClickListener via getUnitTapListener, and map taps reach mapClickListener via
     * getMapTapListener.
     */
    override var refreshListener: RefreshListener? = null
    override var markerClickListener: ResultListener? = null
    override var mapClickListener: ReadyListener? = null
    override var mapLongClickListener: PointListener? = null
    override var cameraChangeListener: DismissListener? = null
    override var cameraPositionListener: BoundsListener? = null
    override var cameraMoveStartedListener: ClickListener? = null
    override var unitMarkerMoveListener: MarkerTapListener? = null
    override var unitMarkerRemovedListener: MarkerClickListener? = null
    /**
     * Read only while showUnitMarker builds a marker, so changing these through setShowCarLabels
     * or setShowSecondaryLabels affects markers created afterwards, not labels already on the map.
     */
    private var showUnitNames = false
    private var showDriverList = false
    private var gesturesEnabled = true

    private var mapView: MapView? = null

    /**
     * Created by showGeofencesLayer and passed to addLayer together with imageUrlProvider and
     * projection to feed the geofence tile layer.
     */
    private var tileUrlProvider: UrlProvider? = null
    private val imageUrlProvider = DefaultImageUrlProvider()
    /**
     * The spherical Mercator projection handed to the geofence tile layer for its tile
     * coordinates.
     */
    private var projection = Projections.getSphericalMercator()

    /**
     * Compared with exact Float equality, so each fractional zoom step during a pinch counts as a
     * change.
     */
    private var lastZoom: Float = -1.0f
    /**
     * Top inset in pixels from setMapPadding. It is not applied as view padding; instead the focus
     * rects built in fitPointsInView, fitRouteToView, centerOnMarkers and setCameraPosition start
     * this far below the top edge.
     */
    private var topInset = 0

    private var mapReady: Boolean = false

    /**
     * These live in the companion object, so every instance of this fragment shares them. Zoom
     * limits set through setZoomLimits stay in force for later instances.
     */
    companion object {
        /**
         * Created from the map window in onCreateView; its visibility is changed only through
         * setTrafficEnabled.
         */
        private var trafficLayer: TrafficLayer? = null
        /**
         * Null means no limit on that side. onCameraPositionChanged and setZoomLimits clamp to
         * these, and getMinZoomLevel and getMaxZoomLevel fall back to the map's own range while
         * they are null.
         */
        private var minZoomLimit: Int? = null
        private var maxZoomLimit: Int? = null
        /**
         * Holds the geofence tile layer. showGeofencesLayer and removeGeofencesLayer clear and
         * remove it only while isValid reports true.
         */
        private var geofenceLayer: Layer? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        bundle: Bundle?
    ): View {
        // Inflated with attachToRoot false, so the caller attaches the returned view.
        val view = inflater.inflate(R.layout.controller_yandex_map, container, false)

        mapView = view.findViewById(R.id.mapView)
        // Needs mapView's map window, so it must follow the findViewById above.
        trafficLayer = MapKitFactory.getInstance().createTrafficLayer(mapView!!.mapWindow)
        // initMap registers the listeners and schedules onMapReady before MapKit and the view are
        // started on the next two lines.
        initMap(view)
        // MapKit is started before the view's onStart, the same order onActivityStarted uses.
        MapKitFactory.getInstance().onStart()
        mapView!!.onStart()
        try {
            // Night mode follows the activity's UI mode. Only UI_MODE_NIGHT_YES turns it on; NO,
            // UNDEFINED and any other value leave it off. A null activity throws here, the
            // exception is caught, and the map keeps its default mode.
            mapView!!.map.isNightModeEnabled = when (activity!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> true
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                else -> false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    private fun initMap(view: View) {
        // Looked up again from the same inflated view, so this is the MapView already found in
        // onCreateView.
        mapView = view.findViewById<MapView>(R.id.mapView)
        // Moves the map logo to the bottom-left corner.
        mapView?.map?.logo?.setAlignment(Alignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM))
        // Starts at latitude 0, longitude 0, zoom 3, with no rotation or tilt. The zero-duration
        // animation makes this an immediate jump.
        mapView?.map?.move(
            CameraPosition(toPoint(0.0, 0.0), 3f, 0f, 0f),
            Animation(Animation.Type.SMOOTH, 0f), null
        )
        mapView?.map?.addCameraListener(cameraListener)
        mapView?.map?.addInputListener(inputListener)
        // onMapReady runs later from the view's message queue, not inside onCreateView.
        view.postDelayed({ onMapReady() }, 10)
        // Clears the map, so it starts with no placemarks or polylines.
        mapView?.map?.mapObjects?.clear()
    }

    /**
     * One listener instance is kept in a field, so the same object is added to every unit
     * placemark by showUnitMarker.
     */
    private val markerTapListener = MapObjectTapListener { mapObject, point ->
        onUnitMarkerTapped(mapObject, point)
    }

    private val inputListener = object : InputListener {
        override fun onMapLongTap(map: Map, point: Point) {
            // The zoom is truncated to an Int; for example, 14.8 is reported as 14. If the camera
            // position cannot be read, 0 is used.
            val zoom = mapView!!.map?.cameraPosition?.zoom?.toInt() ?: 0
            getMapLongTapListener()?.onPointSelected(
                point.latitude, point.longitude,
                zoom
            )
        }

        override fun onMapTap(map: Map, point: Point) {
            // The tap point is not passed on; the listener only learns that the map was tapped.
            getMapTapListener()?.onMapTap()
        }
    }

    /**
     * Kept in a field so onDestroyView can remove the same instance that initMap added.
     */
    private val cameraListener = CameraListener { map: Map, cameraPosition: CameraPosition, cameraUpdateReason: CameraUpdateReason, finished: Boolean ->
        onCameraPositionChanged(map, cameraPosition, cameraUpdateReason, finished)
    }

    /**
     * Reached through the runnable posted in initMap. It notifies refreshListener while mapReady
     * is false.
     */
    private fun onMapReady() {
        if (!mapReady) {
            refreshListener?.onMapReady()
        }
    }

    /**
     * Removes a stored marker or polyline. Null and anything that is not a MapObject are ignored,
     * and an exception from remove is printed and swallowed, so callers can pass every slot of a
     * marker without checking it first.
     */
    private fun removeMapObject(any: Any?) {
        try {
            if (any != null) {
                if (any is MapObject) {
                    mapView?.map?.mapObjects?.remove(any)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps each Position to a MapKit Point in the same order.
     */
    private fun toPoints(list: List<Position>): List<Point> = list.map { position -> toPoint(position.latitude, position.longitude) }

    private fun toPoint(latitude: Double, longitude: Double): Point = Point(latitude, longitude)

    /**
     * Handles every camera change reported by cameraListener. A zoom above the max limit or below
     * the min limit is moved back to that limit, and the method returns, so the listeners never
     * see that out-of-range position. For example, with a max of 17, a pinch to 18.2 moves the
     * camera to 17 and returns.
     */
    private fun onCameraPositionChanged(map: Map, cameraPosition: CameraPosition, cameraUpdateReason: CameraUpdateReason, finished: Boolean) {
        // keep the camera within the configured zoom limits
        if (maxZoomLimit != null) {
            val maxLimit = maxZoomLimit

            if (cameraPosition.zoom > maxLimit!!) {
                val cameraPosition1 = CameraPosition(
                    cameraPosition.target, maxLimit.toFloat(),
                    cameraPosition.azimuth, cameraPosition.tilt
                )
                // Only the zoom changes; target, azimuth and tilt are kept, and the move is not
                // animated.
                mapView!!.map.move(cameraPosition1)
                return
            }
        }

        if (minZoomLimit != null) {
            val minLimit = minZoomLimit
            if (cameraPosition.zoom < minLimit!!) {
                val cameraPosition1 = CameraPosition(
                    cameraPosition.target, minLimit.toFloat(),
                    cameraPosition.azimuth, cameraPosition.tilt
                )
                mapView!!.map.move(cameraPosition1)
                return
            }
        }

        // lastZoom starts at -1, so the first callback always counts as a zoom change. Pans that
        // keep the same zoom never trigger onZoomChanged.
        if (lastZoom != cameraPosition.zoom) {
            cameraChangeListener?.onZoomChanged()
            lastZoom = cameraPosition.zoom
        }

        // Reports target, zoom and azimuth for each position that passes the zoom checks; tilt is
        // not passed.
        getCameraStateListener()?.onCameraMoved(
            cameraPosition.target.latitude,
            cameraPosition.target.longitude, cameraPosition.zoom, cameraPosition.azimuth
        )

        // Only gesture-driven updates reach the gesture listener, and it is called on each such
        // callback, not just the first one of a gesture.
        if (cameraUpdateReason == CameraUpdateReason.GESTURES) {
            getGestureListener()?.onCameraMoveStarted()
        }
    }

    /**
     * Moves the camera so the bounding box of points fits inside the view minus padding on every
     * side, plus topInset at the top. For example, a 1080×1920 view with padding 40 and topInset
     * 200 gives a focus rect from (40, 240) to (1040, 1880).
     */
    private fun fitPointsInView(padding: Int, points: List<Point>) {
        // The top edge is pushed down by topInset as well as the padding, so the fitted bounds
        // stay clear of whatever setMapPadding reserved at the top.
        val topLeft = ScreenPoint(padding.toFloat(), padding.toFloat() + topInset)
        val bottomRight = ScreenPoint(mapView!!.width() - padding.toFloat(), mapView!!.height() - padding.toFloat())
        val safeRect = ScreenRect(topLeft, bottomRight)

        // If padding and inset leave no width or height, nothing happens and the camera and focus
        // rect stay as they were. For example, padding 600 on a 1080-wide view gives left 600 and
        // right 480.
        if ((safeRect.topLeft.x >= safeRect.bottomRight.x) || (safeRect.topLeft.y >= safeRect.bottomRight.y)) {
            return
        }
        // The focus rect makes cameraPosition(bounds) below fit the box into this rectangle rather
        // than the whole view. It stays in place until another setFocusRect call.
        mapView!!.setFocusRect(safeRect)
        mapView!!.map.move(
            mapView!!.map.cameraPosition(
                BoundingBoxHelper.getBounds(Polyline(points))
            ),
            Animation(Animation.Type.SMOOTH, 0f),
            null
        )
    }

    /**
     * Fits like fitPointsInView, but with no empty-rect check and with a 0.3 s smooth animation.
     * If setting the focus rect throws, the move still runs against the focus rect set earlier.
     */
    private fun fitRouteToView(padding: Int, points: List<Point>) {
        try {
            val topLeft = ScreenPoint(padding.toFloat(), padding.toFloat() + topInset)
            val bottomRight = ScreenPoint(mapView!!.width() - padding.toFloat(), mapView!!.height() - padding.toFloat())
            mapView!!.setFocusRect(ScreenRect(topLeft, bottomRight))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mapView!!.map.move(
            mapView!!.map.cameraPosition(
                BoundingBoxHelper.getBounds(Polyline(points))
            ),
            Animation(Animation.Type.SMOOTH, 0.3f),
            null
        )
    }

    /**
     * Builds the single-placemark marker used for every event type other than trip, total and
     * speeding. The placemark goes at event.from, except for theft and fueling events that carry
     * both latDiff and lonDiff, which are placed at that pair instead. A null event.from, null
     * coordinate or missing map view throws here.
     */
    private fun createTheftMarker(event: UnitEvent): EventMarker {
        var lat = event.from!!.latitude!!
        var lng = event.from!!.longitude!!
        if ((EventType.fromType(event.type) == EventType.THEFT || EventType.fromType(event.type) == EventType.FUELING)
            && event.latDiff != null && event.lonDiff != null
        ) {
            lat = event.latDiff!!
            lng = event.lonDiff!!
        }
        val startMarker = mapView?.map?.mapObjects?.addPlacemark(Point(lat, lng))!!

        // Anchor (0.5, 0.9) centres the icon horizontally and puts the location near its bottom
        // edge, so the icon is drawn mostly above the point.
        startMarker.setIcon(ImageProvider.fromBitmap(EventIcons.createIcon(activity!!, event)))
        startMarker.setIconStyle(IconStyle().setAnchor(PointF(0.5f, 0.9f)))

        // Only the start slot is filled, so centerOnEvent treats this as a single point and zooms
        // to 16.
        val eventMarkerData = EventMarkerData(startMarker)
        return EventMarker(eventMarkerData)
    }

    /**
     * Builds the speeding marker from start and finish placemarks at the first and last track
     * points, plus a polyline through the whole track. first() and last() throw on an empty track.
     */
    private fun createSpeedingMarker(event: UnitEvent): EventMarker {
        val start = event.track.first()
        val finish = event.track.last()

        val startMarker = mapView?.map?.mapObjects?.addPlacemark(toPoint(start.latitude, start.longitude))
        startMarker?.setIcon(ImageProvider.fromBitmap(ViewUtils.drawableToBitmap(activity!!, R.drawable.ic_route_start)))
        // The start and finish icons are created hidden, so only the track line shows, but
        // centerOnEvent can still read their geometry.
        startMarker?.setVisible(false)
        startMarker?.setIconStyle(IconStyle().setAnchor(PointF(0.5f, 0.9f)))

        val finishMarker = mapView?.map?.mapObjects?.addPlacemark(toPoint(finish.latitude, finish.longitude))
        finishMarker?.setIcon(ImageProvider.fromBitmap(ViewUtils.drawableToBitmap(activity!!, R.drawable.ic_route_finish)))
        finishMarker?.setIconStyle(IconStyle().setAnchor(PointF(0.5f, 0.9f)))
        finishMarker?.setVisible(false)

        val points = arrayListOf<Point>()
        points.addAll(toPoints(event.track))

        val trackOverlay = mapView?.map?.mapObjects?.addPolyline(Polyline(points))
        trackOverlay?.setStrokeColor(ContextCompat.getColor(activity!!, R.color.background_critical))
        trackOverlay?.setStrokeWidth(ViewUtils.dpToPxFloat(0.9f))
        // A z-index of 28 draws the speeding track above trip tracks and the unit trace polylines,
        // which use 27 and below.
        trackOverlay?.setZIndex(28f)

        val eventMarkerData = EventMarkerData(startMarker!!, finishMarker, trackOverlay)
        return EventMarker(eventMarkerData)
    }

    /**
     * Builds a trip marker with visible start and finish placemarks and the track polyline with a
     * white outline. An empty track makes first() throw.
     */
    private fun createTripMarker(event: UnitEvent): EventMarker {
        val start = event.track.first()
        val finish = event.track.last()

        val startMarker = mapView?.map?.mapObjects?.addPlacemark(toPoint(start.latitude, start.longitude))
        startMarker?.setIcon(ImageProvider.fromBitmap(ViewUtils.drawableToBitmap(activity!!, R.drawable.ic_route_start)))
        startMarker?.setIconStyle(IconStyle().setAnchor(PointF(0.5f, 0.9f)))

        val finishMarker = mapView?.map?.mapObjects?.addPlacemark(toPoint(finish.latitude, finish.longitude))
        finishMarker?.setIcon(ImageProvider.fromBitmap(ViewUtils.drawableToBitmap(activity!!, R.drawable.ic_route_finish)))
        finishMarker?.setIconStyle(IconStyle().setAnchor(PointF(0.5f, 0.9f)))

        val points = arrayListOf<Point>()
        points.addAll(toPoints(event.track))

        val trackOverlay = mapView?.map?.mapObjects?.addPolyline(Polyline(points))
        trackOverlay?.setStrokeColor(ContextCompat.getColor(activity!!, R.color.event_track))
        trackOverlay?.setOutlineColor(ContextCompat.getColor(activity!!, R.color.white))
        trackOverlay?.setOutlineWidth(ViewUtils.dpToPxFloat(0.9f))
        trackOverlay?.setStrokeWidth(ViewUtils.dpToPxFloat(0.9f))
        trackOverlay?.setZIndex(27f)

        // startMarker!! throws if no placemark could be added because mapView or its map was
        // missing.
        val eventMarkerData = EventMarkerData(startMarker!!, finishMarker, trackOverlay)
        return EventMarker(eventMarkerData)
    }

    /**
     * Passes the placemark's userData, which showUnitMarker sets to the unit id, to the unit tap
     * listener. Returning true tells MapKit that the tap was handled.
     */
    private fun onUnitMarkerTapped(mapObject: MapObject, point: Point): Boolean {
        getUnitTapListener()?.onResult(mapObject.userData)
        return true
    }

    /**
     * Adds the unit icon placemark and, when showUnitNames or showDriverList allow, a name label
     * and a driver label at the same position. Each one is stored on unitMarker so that
     * moveUnitMarker and removeUnitMarker can reach it. Selected units get z-index 27 and others
     * 26, so a selected unit draws above the rest. Finally, the marker listener is told the marker
     * changed.
     */
    override fun showUnitMarker(unitMarker: MapMarker, icon: Bitmap) {
        val marker = mapView?.map?.mapObjects?.addPlacemark(toPoint(unitMarker.latitude, unitMarker.longitude))!!
        marker.setIcon(ImageProvider.fromBitmap(icon))
        marker.userData = unitMarker.id
        marker.zIndex = if (unitMarker.isSelected) 27f else 26f
        marker.addTapListener(markerTapListener)
        // The icon is centred on the position and drawn flat on the map plane.
        marker.setIconStyle(IconStyle().setAnchor(PointF(0.5f, 0.5f)).setFlat(true))
        unitMarker.marker = marker

        // Used as the second colour argument of createLabelBitmap: a dark outline colour resource
        // in night mode and white in all other modes.
        val unitNameColor = when (activity!!.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> ViewUtils.getColor(activity!!, R.color.unit_name_dark_outline)
            Configuration.UI_MODE_NIGHT_NO -> Color.WHITE
            Configuration.UI_MODE_NIGHT_UNDEFINED -> Color.WHITE
            else -> Color.WHITE
        }

        if (showUnitNames) {
            val unitNameLabel = mapView?.map?.mapObjects?.addPlacemark(toPoint(unitMarker.latitude, unitMarker.longitude))!!
            val label = unitMarker.name
            val density = activity!!.resources.displayMetrics.density
            unitNameLabel.setIcon(
                ImageProvider.fromBitmap(
                    ViewUtils.createLabelBitmap(
                        label, density,
                        ViewUtils.getColor(activity!!, R.color.colorPrimary),
                        unitNameColor
                    )
                )
            )
            unitNameLabel.zIndex = if (unitMarker.isSelected) 27f else 26f
            // A negative y anchor puts the anchor point above the icon, so the label is drawn
            // below the unit's position, offset by 1.8 times its own height.
            unitNameLabel.setIconStyle(IconStyle().setAnchor(PointF(0.5f, -1.8f)))
            unitMarker.labelMarker = unitNameLabel
        }

        val driverList = unitMarker.drivers
        if (!driverList.isNullOrEmpty() && showDriverList) {
            val driverLabel = mapView?.map?.mapObjects?.addPlacemark(toPoint(unitMarker.latitude, unitMarker.longitude))!!
            // A single driver shows that driver's name. Two or more show the count followed by the
            // map_drivers string, for example "3 " plus that text.
            val driverNames = if (driverList.size == 1) {
                driverList.first()
            } else {
                val size = driverList.size
                "$size " + activity?.getString(R.string.map_drivers)
            }
            val density = activity!!.resources.displayMetrics.density
            driverLabel.setIcon(
                ImageProvider.fromBitmap(
                    ViewUtils.createLabelBitmap(
                        driverNames, density,
                        ViewUtils.getColor(activity!!, R.color.colorPrimary),
                        unitNameColor
                    )
                )
            )
            driverLabel.zIndex = if (unitMarker.isSelected) 27f else 26f
            // When a name label is present, the driver label is offset one label height further
            // (-2.8 instead of -1.8), so it sits below the name label.
            if (showUnitNames) {
                driverLabel.setIconStyle(IconStyle().setAnchor(PointF(0.5f, -2.8f)))
            } else {
                driverLabel.setIconStyle(IconStyle().setAnchor(PointF(0.5f, -1.8f)))
            }
            unitMarker.driversMarker = driverLabel
        }

        getMarkerListener()?.onUnitMarkerUpdated(unitMarker)
    }

    /**
     * With no end placemark, the camera jumps to the start at zoom 16. With an end, the start, the
     * end and every route point are fitted through fitRouteToView 100 ms later, using the
     * center_on_map_padding dimension. An end that is not a placemark returns silently. route is
     * cast to PolylineMapObject, so any other type throws, and that exception is printed and
     * swallowed by the catch below.
     */
    override fun centerOnEvent(eventMarker: EventMarker) {
        // If the start marker is not a placemark, nothing happens.
        if (eventMarker.data.start !is PlacemarkMapObject) return

        try {
            if (eventMarker.data.end == null) {
                val cameraPosition = CameraPosition((eventMarker.data.start as PlacemarkMapObject).geometry, 16f, 0f, 0f)
                mapView!!.map.move(
                    cameraPosition,
                    Animation(Animation.Type.SMOOTH, 0f), null
                )
            } else {
                if (eventMarker.data.end !is PlacemarkMapObject) return

                val points: ArrayList<Point> = arrayListOf()

                points.add((eventMarker.data.start as PlacemarkMapObject).geometry)
                points.add((eventMarker.data.end as PlacemarkMapObject).geometry)

                if (eventMarker.data.route != null) {
                    val polyLinePoints = (eventMarker.data.route as PolylineMapObject).geometry.points
                    for (point in polyLinePoints) {
                        points.add(point)
                    }
                }

                val padding = resources!!.getDimension(R.dimen.center_on_map_padding).toInt()
                // Runs 100 ms later on the view's queue, so fitRouteToView reads the view's width
                // and height at that time.
                mapView!!.postDelayed({ fitRouteToView(padding, points) }, 100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the stored coordinates and, when the marker holds a placemark, moves that placemark.
     * No new map object is created, and the same MapMarker instance is returned.
     */
    override fun updateMyLocationMarker(myLocationMarker: MapMarker, currentLocation: Location): MapMarker {
        myLocationMarker.latitude = currentLocation.latitude
        myLocationMarker.longitude = currentLocation.longitude
        if (myLocationMarker.marker != null && myLocationMarker.marker is PlacemarkMapObject) {
            val placemarkMapObject = myLocationMarker.marker as PlacemarkMapObject
            placemarkMapObject.geometry = toPoint(currentLocation.latitude, currentLocation.longitude)
        }
        return myLocationMarker
    }

    /**
     * Creates the current-location placemark with a centred, flat icon and wraps it in a MapMarker
     * with id -1.
     */
    override fun addMyLocationMarker(currentLocation: Location, myLocationBitmap: Bitmap): MapMarker {
        val myLocationMarker = MapMarker(-1L, currentLocation.latitude, currentLocation.longitude, "", "")
        val placemarkMapObject = mapView?.map?.mapObjects?.addPlacemark(Point(myLocationMarker.latitude, myLocationMarker.longitude))!!
        placemarkMapObject.setIcon(ImageProvider.fromBitmap(myLocationBitmap))
        placemarkMapObject.setIconStyle(IconStyle().setAnchor(PointF(0.5f, 0.5f)).setFlat(true))
        myLocationMarker.marker = placemarkMapObject
        return myLocationMarker
    }

    /**
     * Moves the icon, the name label and the driver label to the new (latitude, longitude) pair.
     * Each move is tried separately, so a failure on one does not stop the others, and slots that
     * are null or not placemarks are skipped. The MapMarker's own latitude and longitude fields
     * are not changed here.
     */
    override fun moveUnitMarker(unitMarkerFrom: MapMarker, position: Pair<Double, Double>) {
        val marker = unitMarkerFrom.marker
        val labelMarker = unitMarkerFrom.labelMarker
        val driversMarker = unitMarkerFrom.driversMarker
        try {
            marker?.let {
                (it as? PlacemarkMapObject)?.geometry = Point(position.first, position.second)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            labelMarker?.let {
                (it as? PlacemarkMapObject)?.geometry = Point(position.first, position.second)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            driversMarker?.let {
                (it as? PlacemarkMapObject)?.geometry = Point(position.first, position.second)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getMarkerListener()?.onUnitMarkerUpdated(unitMarkerFrom)
    }

    override fun removeUnitTrace(unitTrace: UnitTrace) {
        // This only removes the polylines that drawUnitTrace stored. If polylines is not a
        // TracePolylines, nothing is removed.
        val polylineSet = (unitTrace.polylines as? TracePolylines<*>)
        polylineSet?.polylines?.forEach { trackOverlay ->
            removeMapObject(trackOverlay)
        }
    }

    /**
     * Draws the trace as two stacked polylines over one point list: a wider road-coloured line at
     * z-index 26 under a thinner track-coloured line at z-index 27. Per-point alpha is applied
     * through MapKit's stroke palette. setStrokeColors takes one palette index per polyline
     * section, and setPaletteColor maps each index to a colour.
     */
    override fun drawUnitTrace(unitTrace: UnitTrace, trackColor: Int, roadColor: Int) {
        if (unitTrace.segments.isEmpty()) return

        // Does nothing while the map view or its map is absent.
        val map = mapView?.map ?: return

        // Traces are drawn only at zoom 13 or closer. Below that, nothing is drawn and polylines
        // keeps its previous value.
        if (map.cameraPosition.zoom < 13f) {
            return
        }

        val trackOverlaysList = arrayListOf<PolylineMapObject>()

        // older parts of the trace are drawn more transparent
        var alpha = 255
        val polyPoints = arrayListOf<Point>()
        val trackColors = ArrayList<Int>()
        val roadColors = ArrayList<Int>()
        val colorIndices = ArrayList<Int>()
        // Palette indices start at 1 and rise by one per point, so every section gets its own
        // entry. For example, segments of 3 and 2 points give indices 1 to 5 with alphas 255, 255,
        // 255, 238, 238.
        var index = 1
        unitTrace.segments.values.forEach { part: List<GeoPoint> ->
            part.forEach { position: GeoPoint ->
                polyPoints.add(Point(position.latitude, position.longitude))
                trackColors.add(ColorUtils.setAlphaComponent(trackColor, alpha))
                roadColors.add(ColorUtils.setAlphaComponent(roadColor, alpha))
                colorIndices.add(index)
                index++
            }
            // Each later part is 17 alpha steps fainter than the one before. Part k (counting from
            // 0) gets alpha 255 − 17k, so the third part gets 221 and the sixteenth reaches 0, where
            // the later parts stay.
            alpha = (alpha - 17).coerceAtLeast(0)
        }
        // A polyline with n points has n-1 sections, so the last index is dropped. In the 5-point
        // example, sections use indices 1 to 4, and each section takes the entry of the point it
        // starts from.
        if (colorIndices.isNotEmpty()) colorIndices.removeAt(colorIndices.lastIndex)

        val outlineDecoration =
            mapView?.map?.mapObjects?.addPolyline(
                Polyline(polyPoints)
            )
        outlineDecoration?.setStrokeColors(colorIndices)
        // Road colours are registered at index1 + 1, so palette entry k holds the colour of the
        // k-th point (counting from 1), matching colorIndices.
        roadColors.forEachIndexed { index1, i -> outlineDecoration?.setPaletteColor(index1 + 1, i) }
        // A 2.7 dp line under the 0.9 dp track line leaves about 0.9 dp of road colour on each
        // side of the track, since (2.7 − 0.9) / 2 = 0.9.
        outlineDecoration?.setStrokeWidth(ViewUtils.dpToPxFloat(2.6999998f))
        outlineDecoration?.zIndex = 26f
        if (outlineDecoration != null) trackOverlaysList.add(outlineDecoration)

        val trackOverlay =
            mapView?.map?.mapObjects?.addPolyline(
                Polyline(polyPoints)
            )
        trackOverlay?.setStrokeColors(colorIndices)
        trackColors.forEachIndexed { index1, i -> trackOverlay?.setPaletteColor(index1, i) }
        trackOverlay?.setStrokeWidth(ViewUtils.dpToPxFloat(0.9f))
        trackOverlay?.zIndex = 27f
        if (trackOverlay != null) trackOverlaysList.add(trackOverlay)

        // Both polylines are stored here so that removeUnitTrace can later remove them from the map.
        unitTrace.polylines = TracePolylines(trackOverlaysList)
    }

    /**
     * Chooses the builder by event type: TRIP and TOTAL get the trip style, SPEEDING gets the
     * speeding style with hidden endpoints, and every other type gets a single placemark.
     */
    override fun createEventMarker(event: UnitEvent): EventMarker {
        return when (EventType.fromType(event.type)) {
            EventType.TRIP, EventType.TOTAL -> createTripMarker(event)
            EventType.SPEEDING -> createSpeedingMarker(event)
            else -> createTheftMarker(event)
        }
    }

    /**
     * Removes start, end and route. Empty slots are fine because removeMapObject ignores null.
     */
    override fun removeEventMarker(eventMarker: EventMarker) {
        removeMapObject(eventMarker.data.start)
        removeMapObject(eventMarker.data.end)
        removeMapObject(eventMarker.data.route)
    }

    override fun showEventMarker(eventMarker: EventMarker) { }

    /**
     * Removes the unit's icon, name label and driver label, then tells the removal listener.
     */
    override fun removeUnitMarker(unitMarker: MapMarker) {
        removeMapObject(unitMarker.marker)
        removeMapObject(unitMarker.labelMarker)
        removeMapObject(unitMarker.driversMarker)
        getUnitMarkerListener()?.onUnitMarkerRemoved(unitMarker)
    }

    /**
     * Stores the limits in the shared companion fields, so they apply to later instances and to
     * every camera callback, then brings the current zoom into range at once. For example, limits
     * 5 to 15 at zoom 17 move the camera to 15. Both checks read the same earlier position, so if
     * the min exceeds the max, both moves can run and the one to the min runs last.
     */
    override fun setZoomLimits(minZoom: Int, maxZoom: Int) {
        minZoomLimit = minZoom
        maxZoomLimit = maxZoom
        val cameraPosition = mapView?.map?.cameraPosition

        cameraPosition?.let { cPos ->
            if (cPos.zoom > maxZoomLimit!!) {
                val cameraPosition1 = CameraPosition(cPos.target, maxZoomLimit!!.toFloat(),
                    cPos.azimuth, cPos.tilt)
                mapView!!.map.move(cameraPosition1)
            }

            if (cPos.zoom < minZoomLimit!!) {
                val cameraPosition1 = CameraPosition(cPos.target, minZoomLimit!!.toFloat(),
                    cPos.azimuth, cPos.tilt)
                mapView!!.map.move(cameraPosition1)
            }
        }
    }

    /**
     * Rejects padding that would leave less than 150 dp of display height or 80 dp of width,
     * keeping the view padding and topInset unchanged. Otherwise only the bottom value becomes
     * real view padding, and top is saved as topInset for focus rects. Left, right and
     * keepCameraPosition are not applied here.
     */
    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int, keepCameraPosition: Boolean) {
        val metrics = DisplayMetrics()
        // Measures the whole display, not the map view.
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)

        if (metrics.heightPixels - top - bottom < ViewUtils.dpToPx(150f)
            || metrics.widthPixels - left - right < ViewUtils.dpToPx(80f)
        ) {
            return
        }
        mapView?.setPadding(0, 0, 0, bottom)
        topInset = top
    }

    /**
     * Moves with a 0.3 s animation to a fixed point at zoom 4, keeping azimuth and tilt.
     */
    override fun showDefaultLocation() {
        val cameraPosition = mapView!!.map.cameraPosition
        val cPos = CameraPosition(
            toPoint(51.49340, 0.00980), 4f,
            cameraPosition.azimuth, cameraPosition.tilt)
        mapView?.map?.move(cPos, Animation(Animation.Type.SMOOTH, 0.3f), null)
    }

    /**
     * Returns early when the display minus padding is under 80 dp in either direction. Otherwise
     * the north-east and south-west corners are fitted 200 ms later through fitPointsInView, and
     * the bounding box of those two corners is the whole rectangle.
     */
    override fun showGeoRect(geoRect: GeoRect, padding: Int) {
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)

        if (metrics.heightPixels - padding < ViewUtils.dpToPx(80f)
            || metrics.widthPixels - padding < ViewUtils.dpToPx(80f)
        ) {
            return
        }
        val points: ArrayList<Point> = arrayListOf()

        points.add(toPoint(geoRect.northEast.latitude, geoRect.northEast.longitude))
        points.add(toPoint(geoRect.southWest.latitude, geoRect.southWest.longitude))

        mapView!!.postDelayed({ fitPointsInView(padding, points) }, 200)
    }

    /**
     * Converts through the map window, and a null result from worldToScreen throws at the !!.
     * Pixel coordinates are truncated toward zero; for example, 10.9 becomes 10.
     */
    override fun toScreenLocation(lat: Double, lng: Double): android.graphics.Point {
        val screenPoint = mapView?.mapWindow?.worldToScreen(toPoint(lat, lng))!!
        return android.graphics.Point(screenPoint.x.toInt(), screenPoint.y.toInt())
    }

    /**
     * Returns null when there is no map view or screenToWorld gives no point.
     */
    override fun fromScreenLocation(x: Float, y: Float): GeoPoint? {
        return mapView?.mapWindow?.screenToWorld(ScreenPoint(x, y))
            ?.let { point -> GeoPoint(point.latitude, point.longitude) }
    }

    /**
     * The fields keep CameraPosition2's defaults when no camera position can be read, and tilt is
     * not copied.
     */
    override fun getCameraPosition(): CameraPosition2 {
        val cameraPos = CameraPosition2()

        mapView?.map?.cameraPosition?.let { cPos ->
            cameraPos.latitude = cPos.target.latitude
            cameraPos.longitude = cPos.target.longitude
            cameraPos.bearing = cPos.azimuth
            cameraPos.zoom = cPos.zoom
        }
        return cameraPos
    }

    /**
     * Switches zoom and scroll gestures and view clickability. Rotate and tilt gestures are not
     * touched here.
     */
    override fun setMapInteractive(enabled: Boolean) {
        gesturesEnabled = enabled
        mapView?.map?.setZoomGesturesEnabled(enabled)
        mapView?.map?.setScrollGesturesEnabled(enabled)
        mapView?.isClickable = enabled
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        try {
            // Any error is dropped silently. This acts on the shared traffic layer from the most
            // recent onCreateView.
            trafficLayer?.setTrafficVisible(enabled)
        } catch (e: Exception) { }
    }

    /**
     * Clears every map object, including unit, event and location markers and traces.
     */
    override fun initMapLayer(
        mapLayer: MapLayerType,
        baseUrl: String,
        sessionId: String,
        carId: Long,
        fitScreen: Boolean
    ) {
        mapView?.map?.mapObjects?.clear()
    }

    /** Yandex draws its own base map, so no layer is ever being loaded. */
    override fun cancelMapLayerLoading() {}

    /**
     * Reports the visible region's bottomLeft corner as the south-west point and its topRight
     * corner as the north-east point.
     */
    override fun getVisibleRegion(): GeoRect {
        val visibleRegion = mapView?.map?.visibleRegion!!
        return GeoRect(
            GeoPoint(visibleRegion.bottomLeft.latitude, visibleRegion.bottomLeft.longitude),
            GeoPoint(visibleRegion.topRight.latitude, visibleRegion.topRight.longitude)
        )
    }

    // returns the current zoom level
    override fun getZoom(): Float {
        // Returns 0 when there is no camera position to read.
        return mapView?.map?.cameraPosition?.zoom ?: 0f
    }

    // rotates the camera to the given azimuth and resets the tilt
    override fun setBearing(bearing: Float) {
        val cameraPos = mapView?.map?.cameraPosition
        // Keeps target and zoom, and does nothing when the camera position cannot be read.
        cameraPos?.let {
            val cameraPos1 = CameraPosition(cameraPos.target, cameraPos.zoom, bearing, 0f)
            mapView!!.map.move(cameraPos1, Animation(Animation.Type.SMOOTH, 0.3f), null)
        }
    }

    override fun setShowCarLabels(enabled: Boolean) {
        showUnitNames = enabled
    }

    override fun setShowSecondaryLabels(enabled: Boolean) {
        showDriverList = enabled
    }

    /**
     * Moves one zoom level out over 0.3 s, while clamping and onZoomChanged run through
     * cameraListener as the camera moves. The extra onCameraMoved call passes zero latitude,
     * longitude and bearing with the zoom read right after the move starts.
     */
    override fun zoomOut() {
        val cameraPos = mapView!!.map.cameraPosition
        val cPos = CameraPosition(cameraPos.target, cameraPos.zoom - 1, cameraPos.azimuth, cameraPos.tilt)
        mapView!!.map.move(cPos, Animation(Animation.Type.SMOOTH, 0.3f), null)
        getCameraStateListener()?.onCameraMoved(0.0, 0.0, getZoom(), 0.0f)
    }

    /**
     * Same as zoomOut, but one level in. No limit check happens here before the move.
     */
    override fun zoomIn() {
        val cameraPos = mapView!!.map.cameraPosition
        val cPos = CameraPosition(cameraPos.target, cameraPos.zoom + 1, cameraPos.azimuth, cameraPos.tilt)
        mapView!!.map.move(cPos, Animation(Animation.Type.SMOOTH, 0.3f), null)
        getCameraStateListener()?.onCameraMoved(0.0, 0.0, getZoom(), 0.0f)
    }

    /**
     * Fits the positions of all markers into the view using center_on_map_padding and topInset,
     * and does nothing for an empty list. Unlike fitPointsInView, there is no check that the focus
     * rect has a positive size.
     */
    override fun centerOnMarkers(unitMarkers: List<MapMarker>) {
        if (unitMarkers.isEmpty()) return

        val points = mutableListOf<Point>()
        unitMarkers.forEach { marker -> points.add(Point(marker.latitude, marker.longitude)) }

        val padding = resources!!.getDimension(R.dimen.center_on_map_padding).toInt()
        val topLeft = ScreenPoint(padding.toFloat(), padding.toFloat() + topInset)
        val bottomRight = ScreenPoint(mapView!!.width() - padding.toFloat(), mapView!!.height() - padding.toFloat())
        val safeRect = ScreenRect(topLeft, bottomRight)
        mapView!!.setFocusRect(safeRect)
        mapView!!.map.move(
            mapView!!.map.cameraPosition(BoundingBoxHelper.getBounds(Polyline(points))),
            Animation(Animation.Type.SMOOTH, 0f),
            null
        )
    }

    /**
     * Delegates to MapMarker.fromUnit without the selected flag. No map object exists until
     * showUnitMarker is called.
     */
    override fun createUnitMarker(unit: UnitModel, selected: Boolean): MapMarker {
        return MapMarker.fromUnit(unit)
    }

    /**
     * Clears and removes the layer, then drops the reference. An exception from clear or remove is
     * printed, and the reference is dropped anyway. A layer whose isValid is false is neither
     * removed nor dropped.
     */
    override fun removeGeofencesLayer() {
        geofenceLayer?.let {
            if (it.isValid) {
                try {
                    it.clear()
                    it.remove()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                geofenceLayer = null
            }
        }
    }

    /**
     * Restarts MapKit and the view whenever the host activity starts. mapView!! throws if no view
     * has been created yet.
     */
    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        MapKitFactory.getInstance().onStart()
        mapView!!.onStart()
    }

    /**
     * Drops any valid existing layer the same way removeGeofencesLayer does. It then adds a
     * cacheable PNG tile layer named geofence, fed by a new GeofenceUrlProvider built from baseUrl
     * and sessionId, and calls invalidate on it.
     */
    override fun showGeofencesLayer(baseUrl: String, sessionId: String) {
        geofenceLayer?.let {
            if (it.isValid) {
                try {
                    it.clear()
                    it.remove()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                geofenceLayer = null
            }
        }

        tileUrlProvider = GeofenceUrlProvider(baseUrl, sessionId)

        geofenceLayer = mapView!!.map.addLayer("geofence", "image/png", LayerOptions().setCacheable(true), tileUrlProvider!!, imageUrlProvider, projection)
        geofenceLayer?.invalidate("")
    }

    // lower zoom limit
    override fun getMinZoomLevel(): Float = minZoomLimit?.toFloat() ?: mapView!!.map.minZoom

    // upper zoom limit
    override fun getMaxZoomLevel(): Float = maxZoomLimit?.toFloat() ?: mapView!!.map.maxZoom

    /**
     * Any valid old layer is gone before showGeofencesLayer adds the new one.
     */
    override fun reloadGeofencesLayer(baseUrl: String, sessionId: String) {
        removeGeofencesLayer()
        showGeofencesLayer(baseUrl, sessionId)
    }

    /**
     * Delegates to MapMarker.fromLocation; no placemark is added to the map.
     */
    override fun createLocationMarker(lat: Double, lng: Double): MapMarker {
        return MapMarker.fromLocation(lat, lng)
    }

    /**
     * Stopping runs in the reverse of the start order: view, then MapKit, then super.
     */
    override fun onActivityStopped(activity: Activity) {
        // The view is stopped before MapKit and before super, mirroring the order used in onActivityStarted.
        mapView!!.onStop()
        MapKitFactory.getInstance().onStop()
        super.onActivityStopped(activity)
    }

    /**
     * Detaches both listeners and clears every map object before stopping the view and MapKit, so
     * no camera or input callbacks reach this controller for the view being destroyed.
     */
    override fun onDestroyView(view: View) {
        mapView?.map?.removeCameraListener(cameraListener)
        mapView?.map?.removeInputListener(inputListener)
        mapView?.map?.mapObjects?.clear()
        mapView?.onStop()
        MapKitFactory.getInstance().onStop()
        super.onDestroyView(view)
    }

    override fun centerOnUnit(unitMarker: MapMarker, zoomIn: Boolean) {
        val position = mapView!!.map.cameraPosition
        // With zoomIn false the camera still recentres on the marker but keeps the current zoom.
        val zoom = if (zoomIn) 16f else position.zoom
        val cPos = CameraPosition(
            toPoint(unitMarker.latitude, unitMarker.longitude),
            zoom, position.azimuth, position.tilt
        )
        // The zero-duration smooth animation makes this a jump. Zoom 16 matches what centerOnEvent
        // uses for single-point events.
        mapView?.map?.move(cPos, Animation(Animation.Type.SMOOTH, 0f), null)
    }

    /**
     * Same computation as centerOnUnit: target the marker, use zoom 16 or keep the current zoom,
     * and keep azimuth and tilt.
     */
    override fun moveCameraToMarker(marker: MapMarker, zoomIn: Boolean) {
        val position = mapView!!.map.cameraPosition
        val zoom = if (zoomIn) 16f else position.zoom
        val cPos = CameraPosition(
            toPoint(marker.latitude, marker.longitude),
            zoom, position.azimuth, position.tilt
        )
        mapView!!.map.move(cPos, Animation(Animation.Type.SMOOTH, 0f), null)
    }

    /**
     * Applies a saved CameraPosition2 with tilt reset to 0. The focus rect covers the full view
     * except topInset at the top, so the target is positioned within the area below the inset
     * rather than the whole view.
     */
    override fun setCameraPosition(mapCameraPosition: CameraPosition2) {
        val cameraPosition = CameraPosition(
            toPoint(mapCameraPosition.latitude, mapCameraPosition.longitude),
            mapCameraPosition.zoom, mapCameraPosition.bearing, 0f)
        val padding = 0
        val topLeft = ScreenPoint(padding.toFloat(), padding.toFloat() + topInset)
        val bottomRight = ScreenPoint(mapView!!.width().toFloat(), mapView!!.height().toFloat())
        val safeRect = ScreenRect(topLeft, bottomRight)
        mapView!!.setFocusRect(safeRect)
        mapView!!.map.move(
            cameraPosition,
            Animation(Animation.Type.SMOOTH, 0f),
            null
        )
    }

    /**
     * Accessors used by the private handlers above. Each returns the listener property of the
     * matching type; for example, getMarkerListener returns unitMarkerMoveListener, which
     * showUnitMarker and moveUnitMarker notify.
     */
    fun getUnitTapListener(): ResultListener? = markerClickListener
    fun getMapTapListener(): ReadyListener? = mapClickListener
    fun getMapLongTapListener(): PointListener? = mapLongClickListener
    fun getCameraStateListener(): BoundsListener? = cameraPositionListener
    fun getGestureListener(): ClickListener? = cameraMoveStartedListener
    fun getMarkerListener(): MarkerTapListener? = unitMarkerMoveListener
    fun getUnitMarkerListener(): MarkerClickListener? = unitMarkerRemovedListener
}
