/*
 * Hosts a map engine controller in a child router and keeps the map's state on this side of it, so
 * the state outlives the engine's view. The screen hands over MapMarker lists; the controller
 * turns them into engine markers kept in drawn, optionally groups them on a screen grid, and
 * records each unit's recent steps as traces. Nothing is drawn until the engine calls onMapReady,
 * which reads the saved map settings and draws everything; onDestroyView forgets what was drawn so
 * the next ready map starts over. Engine callbacks come back here and go on to the screen's
 * listeners, with tapped ids resolved to markers or clusters.
 */
package app.map

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.ServerConfig
import app.map2.BoundsListener
import app.map2.ClickListener
import app.map2.DismissListener
import app.map2.IdleListener
import app.map2.MapView2
import app.map2.ReadyListener
import app.map2.RefreshListener
import app.map2.ResultListener
import app.map2.TileUrlBuilder
import app.map2.VisibilityListener
import app.network.ApiClient
import cluster.ClusterEvent
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.Location
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.Settings
import lh.UnitModel
import markers.CameraPosition2
import markers.GeoPoint
import markers.GeoRect
import markers.MapMarker
import model.DriverModel
import settings.MapSettingsStore
import trace.UnitTrace
import utils.ViewUtils
import kotlin.math.floor

/**
 * The map of a screen. It shows the engine of the map provider the settings name (Google Maps or
 * Yandex MapKit) in a child router, with the layer, labels and traffic the map settings choose, and
 * draws the units' markers on it: grouped into clusters when grouping is on, with the fading
 * traces of where they moved when traces are on. It tells the screen of map events through the
 * listeners the screen sets: a tap on a unit marker gives the unit's [MapMarker], a tap on a
 * cluster a [ClusterEvent], a tap on the map [ReadyListener.onMapTap], a camera gesture
 * [ClickListener.onCameraMoveStarted], the map being ready [RefreshListener.onMapReady], the reset
 * camera button [IdleListener.onResetCamera], and this map being shown or hidden
 * [VisibilityListener].
 */
class BaseMapController(args: Bundle) : Controller(args), RefreshListener, ResultListener,
    ReadyListener, ClickListener, DismissListener {

    /** With [retainView] the map keeps its view while the screen is away (it is costly to rebuild). */
    constructor(retainView: Boolean) : this(Bundle().apply { putBoolean(RETAIN_VIEW, retainView) })

    /** With [showGeoFences] the server's geofences are drawn over the map as a layer. */
    constructor(retainView: Boolean, showGeoFences: Boolean) :
        this(Bundle().apply { putBoolean(RETAIN_VIEW, retainView); putBoolean(GEOFENCES, showGeoFences) })

    init {
        // RETAIN_DETACH keeps the view, and with it the engine's map, while this controller is
        // detached.
        if (args.getBoolean(RETAIN_VIEW)) retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * Null until onCreateView finds or makes the engine; calls made earlier do nothing.
     */
    private var engine: MapView2? = null
    /**
     * Set only by onMapReady and cleared in onDestroyView; drawing waits for it.
     */
    private var mapReady = false
    /**
     * Null until the first applySettings; checks written as == true treat null as off, while
     * showControls treats it as showing the zoom buttons.
     */
    private var settings: Settings? = null

    private var resultListener: ResultListener? = null
    private var readyListener: ReadyListener? = null
    private var refreshListener: RefreshListener? = null
    private var clickListener: ClickListener? = null
    private var visibilityListener: VisibilityListener? = null
    private var idleListener: IdleListener? = null
    private var boundsListener: BoundsListener? = null
    private var showGeoFences = args.getBoolean(GEOFENCES)

    /** The units' markers as the screen gave them; [drawn] holds what the engine placed for them. */
    private var markers: List<MapMarker> = emptyList()
    /**
     * Cleared whenever the engine's map loses its markers, so removeUnitMarker is called only for
     * markers still placed.
     */
    private val drawn = ArrayList<MapMarker>()
    /**
     * Cluster marker id to the markers it stands for; filled by drawMarkers and read by onResult.
     */
    private val clusters = HashMap<Long, List<MapMarker>>()
    /**
     * Keyed by unit id; kept through onDestroyView and cleared only when the trace setting is off.
     */
    private val traces = HashMap<Long, UnitTrace>()
    private var myLocationMarker: MapMarker? = null

    /**
     * followedId is set by moveToMarker even while not following; updateMarkers keeps the camera
     * on it only while following is on.
     */
    private var following = false
    private var followedId: Long? = null

    private var resetCameraButton: View? = null
    private var myLocationButton: View? = null
    /** What the my-location button calls; the button shows (with the other controls) while it is set. */
    private var locationListener: (() -> Unit)? = null
    private var zoomButtons: View? = null

    /** What the screen asked of the map's buttons and of the map's own view; applied when it is made. */
    private var controlsVisible = true
    private var zoomControlsVisible = true
    private var mapVisible = true

    /** With this off the map shows no marker of the device's location, and does not move to it. */
    var isLocationEnabled = true
        set(value) {
            field = value
            // Removes the placed marker and forgets it; moveToMyLocation returns early while the
            // flag is off.
            if (!value) myLocationMarker?.let { engine?.removeUnitMarker(it) }.also { myLocationMarker = null }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_base_map, container, false)
        // setPopsLastView(false) keeps the engine as the child router's root.
        val router = getChildRouter(view.findViewById(R.id.engine_container)!!).setPopsLastView(false)
        // After a restore the child router already holds the engine under ENGINE_TAG, so it is
        // reused rather than made again.
        val engine = router.getControllerWithTag(ENGINE_TAG) as MapView2?
            ?: createEngine(getMapProvider(view.context))
        // Set on each view creation, whether the engine is new or reused, so its callbacks reach
        // this controller.
        engine.refreshListener = this
        engine.markerClickListener = this
        engine.mapClickListener = this
        engine.cameraMoveStartedListener = this
        engine.cameraChangeListener = this
        // boundsListener may still be null here; setBoundsListener passes a later one on.
        engine.cameraPositionListener = boundsListener
        this.engine = engine
        // Only an empty child router gets the engine as its root.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(engine as Controller).tag(ENGINE_TAG))
        }
        router.rebindIfNeeded()

        resetCameraButton = view.findViewById<View>(R.id.reset_camera_button)!!.apply {
            setOnClickListener { idleListener?.onResetCamera() }
        }
        zoomButtons = view.findViewById(R.id.zoom_buttons)
        myLocationButton = view.findViewById<View>(R.id.my_location_button)!!.apply { setOnClickListener { locationListener?.invoke() } }
        // The zoom buttons read this.engine at click time, so they reach the engine bound then.
        view.findViewById<View>(R.id.zoom_in_button)!!.setOnClickListener { this.engine?.zoomIn() }
        view.findViewById<View>(R.id.zoom_out_button)!!.setOnClickListener { this.engine?.zoomOut() }
        // Applies the visibility asked for before the view existed.
        showControls()
        view.visibility = if (mapVisible) View.VISIBLE else View.INVISIBLE
        return view
    }

    override fun onDestroyView(view: View) {
        // What the engine placed goes with its view.
        mapReady = false
        drawn.clear()
        clusters.clear()
        // Traces are kept and drawn again once the rebuilt map is ready; the my-location marker is
        // forgotten, so moveToMyLocation adds a new one.
        myLocationMarker = null
        super.onDestroyView(view)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The screen hears true after the view is attached and false just before it is detached.
        visibilityListener?.onVisibilityChanged(true)
    }

    override fun onDetach(view: View) {
        visibilityListener?.onVisibilityChanged(false)
        super.onDetach(view)
    }

    fun setResultListener(listener: ResultListener?) {
        resultListener = listener
    }

    fun setReadyListener(listener: ReadyListener?) {
        readyListener = listener
    }

    fun setRefreshListener(listener: RefreshListener?) {
        refreshListener = listener
    }

    fun setClickListener(listener: ClickListener?) {
        clickListener = listener
    }

    fun setVisibilityListener(listener: VisibilityListener?) {
        visibilityListener = listener
    }

    fun setIdleListener(listener: IdleListener?) {
        idleListener = listener
    }

    fun setLocationListener(listener: (() -> Unit)?) {
        locationListener = listener
        // The my-location button shows only while a listener is set, so visibility is worked out
        // again.
        showControls()
    }

    fun setBoundsListener(listener: BoundsListener?) {
        boundsListener = listener
        // Also handed to the current engine; onCreateView hands it to a new one.
        engine?.cameraPositionListener = listener
    }

    fun isMapReady(): Boolean = mapReady

    /** The marker of a unit, or null for a unit with no position. */
    fun createMarker(unit: UnitModel, selected: Boolean = false): MapMarker? =
        unit.position?.let { MapMarker.fromUnit(unit).apply { isSelected = selected } }

    /** Shows the marker with the others, in place of the one shown for its unit before. */
    fun addMarker(marker: MapMarker) {
        // A marker with the same id is replaced and the new one goes last; going through
        // updateMarkers extends a moved unit's trace, and a new id changes the id set, which
        // redraws everything.
        updateMarkers(markers.filter { it.id != marker.id } + marker)
    }

    /** Shows the marker as the one selected unit of the map (the others are no longer selected). */
    fun selectMarker(marker: MapMarker) {
        // Clears the flag on the marker objects held in the list; the given marker takes its
        // unit's place, last in the list.
        markers.forEach { it.isSelected = false }
        marker.isSelected = true
        markers = markers.filter { it.id != marker.id } + marker
        drawMarkers()
    }

    /** Shows these markers in place of the ones shown before. */
    fun setMarkers(markers: List<MapMarker>) {
        // Unlike updateMarkers, this adds no trace steps.
        this.markers = markers
        drawMarkers()
    }

    /**
     * The units moved: their markers move in place, each moved unit's trace grows by the step, and
     * a followed unit keeps the camera on it. Clusters are grouped anew, as is a changed set of
     * units.
     */
    fun updateMarkers(markers: List<MapMarker>) {
        // Old markers by id, for trace steps and for comparing the sets of ids.
        val before = this.markers.associateBy { it.id }
        this.markers = markers
        if (settings?.isUseUnitTrace == true) {
            // Only units present both before and now get a step.
            markers.forEach { marker -> before[marker.id]?.let { extendTrace(it, marker) } }
        }
        val engine = engine
        // Redraws everything without an engine, with clustering (any move can change the groups),
        // or when the ids changed: {1,2} to {1,2,3} redraws, while {1,2} at new positions moves
        // the placed markers.
        if (engine == null || settings?.isClustering == true || before.keys != markers.map { it.id }.toSet()) {
            drawMarkers()
        } else {
            markers.forEach { marker ->
                drawn.firstOrNull { it.id == marker.id }?.let {
                    // The positions are copied into the placed markers as well, which keeps them
                    // matching what the engine shows.
                    engine.moveUnitMarker(it, Pair(marker.latitude, marker.longitude))
                    it.latitude = marker.latitude
                    it.longitude = marker.longitude
                }
            }
            drawTraces()
        }
        if (following && mapReady) {
            // Centres without zoom; a followedId not in the list leaves the camera where it is.
            markers.firstOrNull { it.id == followedId }?.let { engine?.centerOnUnit(it, false) }
        }
    }

    fun zoomToMarkers(markers: List<MapMarker>) {
        engine?.centerOnMarkers(markers)
    }

    /** Centres the map on the marker (at zoom 16 with [zoomIn]); while following, it stays on it. */
    fun moveToMarker(marker: MapMarker, zoomIn: Boolean) {
        followedId = marker.id
        engine?.centerOnUnit(marker, zoomIn)
    }

    /** Fits the rectangle (x the longitude, y the latitude) in view, [padding] pixels inside its edges. */
    fun fitBounds(minX: Double, minY: Double, maxX: Double, maxY: Double, padding: Int) {
        // GeoPoint takes latitude first, so y comes before x.
        engine?.showGeoRect(GeoRect(GeoPoint(minY, minX), GeoPoint(maxY, maxX)), padding)
    }

    /** The camera goes back to the map's default view; with [northUp] it faces north again. */
    fun resetCamera(northUp: Boolean) {
        engine?.showDefaultLocation()
        if (northUp) engine?.setBearing(0f)
    }

    /** Takes the geofences layer off the map and, when [visible], draws it anew from the server. */
    fun resetGeoFences(visible: Boolean) {
        // The flag is kept even without an engine; applySettings reads it when the map becomes
        // ready.
        showGeoFences = visible
        val engine = engine ?: return
        engine.removeGeofencesLayer()
        // Shown only on a ready map; otherwise onMapReady's applySettings shows it.
        if (visible && mapReady) engine.showGeofencesLayer(ServerConfig.baseUrl(), ApiClient.session)
    }

    /** Draws the geofences layer anew, with what the server holds now. */
    fun reload() = resetGeoFences(showGeoFences)

    fun setFollowingEnabled(enabled: Boolean) {
        following = enabled
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        engine?.setMapPadding(left, top, right, bottom, false)
    }

    /** Turns the map's scroll and zoom gestures on or off. */
    fun setControlsEnabled(enabled: Boolean) {
        engine?.setMapInteractive(enabled)
    }

    val cameraPosition: CameraPosition2
        get() = engine?.getCameraPosition() ?: CameraPosition2()

    fun moveCamera(position: CameraPosition2) {
        engine?.setCameraPosition(position)
    }

    /** The place at a pixel of the map's view, or null where there is none (or no map yet). */
    fun fromScreenLocation(x: Float, y: Float): GeoPoint? = engine?.fromScreenLocation(x, y)

    fun setResetCameraButtonVisible(visible: Boolean) {
        // Shown only here; showControls can hide this button but never shows it.
        resetCameraButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A map inside another screen (a mini-map) has no buttons of its own. */
    fun setEmbeddedMode(embedded: Boolean) {
        setControlsVisible(!embedded)
    }

    /** The buttons over the map: reset camera and zoom (the zoom ones only where the settings show them). */
    fun setControlsVisible(visible: Boolean) {
        controlsVisible = visible
        showControls()
    }

    fun setZoomControlsVisible(visible: Boolean) {
        zoomControlsVisible = visible
        showControls()
    }

    fun isMapVisible(): Boolean = mapVisible

    /** Shows or hides the map's view, and tells the screen's visibility listener. */
    fun setMapVisible(visible: Boolean) {
        mapVisible = visible
        // Before onCreateView the view is null, and onCreateView applies the flag; INVISIBLE keeps
        // the map's layout space.
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        visibilityListener?.onVisibilityChanged(visible)
    }

    private fun showControls() {
        if (!controlsVisible) resetCameraButton?.visibility = View.GONE
        // Zoom buttons need controls shown, zoom controls shown, and settings that do not turn
        // them off; no settings yet counts as on.
        val zoom = controlsVisible && zoomControlsVisible && settings?.isShowZoomButton != false
        zoomButtons?.visibility = if (zoom) View.VISIBLE else View.GONE
        myLocationButton?.visibility = if (controlsVisible && locationListener != null) View.VISIBLE else View.GONE
    }

    /**
     * Shows the device's last known location with its marker and centres the map on it; without
     * a location (or the permission to read it) nothing changes.
     */
    fun moveToMyLocation() {
        if (!isLocationEnabled) return
        val context = activity ?: return
        val engine = engine ?: return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            // Only enabled providers are asked, and the newest fix by time wins; a missing
            // permission throws SecurityException, read as no location.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return
        val here = Location(location.latitude, location.longitude)
        // A kept marker is moved; a new one is added only when none is kept.
        val marker = myLocationMarker?.let { engine.updateMyLocationMarker(it, here) }
            ?: engine.addMyLocationMarker(here, ViewUtils.drawableToBitmap(context, R.drawable.ic_my_location))
        myLocationMarker = marker
        engine.centerOnUnit(marker, true)
    }

    /** Applies the map settings as they are saved now, and draws the markers anew. */
    fun refreshMap() {
        // Before the map is ready nothing happens here; onMapReady applies the settings anyway.
        if (mapReady) applySettings()
    }

    /** The engine's map is ready. */
    override fun onMapReady() {
        // mapReady comes first because drawMarkers and drawTraces return while it is false; the
        // screen hears of readiness only after the markers are drawn.
        mapReady = true
        applySettings()
        refreshListener?.onMapReady()
    }

    /** A tap on a marker the engine placed: [result] is what the marker carries, its id. */
    override fun onResult(result: Any?) {
        // Only Long ids count. A cluster id gives a ClusterEvent of its members, any other id the
        // screen's MapMarker with it; an id with neither, such as the location marker's, is
        // dropped.
        val id = result as? Long ?: return
        val tapped: Any = clusters[id]?.let { ClusterEvent(it) } ?: markers.firstOrNull { it.id == id } ?: return
        resultListener?.onResult(tapped)
    }

    override fun onMapTap() {
        readyListener?.onMapTap()
    }

    override fun onCameraMoveStarted() {
        clickListener?.onCameraMoveStarted()
    }

    /** The zoom changed: clusters and traces are drawn again for it. */
    override fun onZoomChanged() {
        // The grid is in screen pixels, so a zoom regroups the markers and redraws the traces.
        if (settings?.isClustering == true || traces.isNotEmpty()) drawMarkers()
    }

    private fun createEngine(provider: MapProvider): MapView2 =
        // Made from its class name, as Conductor makes the controllers it restores.
        Class.forName(provider.engineClass).getDeclaredConstructor().newInstance() as MapView2

    private fun applySettings() {
        val engine = engine ?: return
        val context = activity ?: return
        // Read from the store on every call, so saved changes take effect here.
        val settings = MapSettingsStore(context).read()
        this.settings = settings
        // Turning traces off drops the recorded steps.
        if (!settings.isUseUnitTrace) traces.clear()
        showControls()
        engine.setShowCarLabels(settings.isUseUnitName)
        engine.setShowSecondaryLabels(settings.isUseDriverName)
        engine.setTrafficEnabled(settings.isUseGoogleTraffic)
        // A new layer clears the map, so every marker is placed again after it.
        val layer = TileUrlBuilder.fromLayerId(TileUrlBuilder.resolveLayerId(settings.currentMapLayer, context))
        engine.initMapLayer(layer, ServerConfig.baseUrl(), ApiClient.session, 0L, false)
        // The geofences show on a map that asks for them, and on every map while the map settings show them.
        if (showGeoFences || settings.isShowGeofences) engine.showGeofencesLayer(ServerConfig.baseUrl(), ApiClient.session)
        else engine.removeGeofencesLayer()
        // Placed markers are forgotten without removeUnitMarker calls, since the new layer cleared
        // them; the location marker is forgotten too, so moveToMyLocation adds a fresh one.
        drawn.clear()
        myLocationMarker = null
        drawMarkers()
    }

    /** Places the markers anew: each unit's own, or one per cluster of units close on the screen. */
    private fun drawMarkers() {
        val engine = engine ?: return
        // Placed markers are removed before the readiness check, so a map that is not ready ends
        // with none placed.
        drawn.forEach { engine.removeUnitMarker(it) }
        drawn.clear()
        clusters.clear()
        val context = activity
        if (!mapReady || context == null) return
        // Without clustering each marker is a group of one.
        val groups = if (settings?.isClustering == true) clustersOf(engine, markers) else markers.map { listOf(it) }
        // Only an isUseIcon of false picks the point icon; true, or no settings yet, picks the car
        // icon.
        val unitIcon = ViewUtils.drawableToBitmap(
            context, if (settings?.isUseIcon == false) R.drawable.ic_unit_point else R.drawable.ic_car_default
        )
        val clusterIcon = ViewUtils.drawableToBitmap(context, R.drawable.ic_map_cluster)
        groups.forEach { group ->
            val first = group.first()
            // The label setting is engine-wide and set before each marker: a single marker shows a
            // label when its own flag or the unit-name setting is on, a cluster's count label only
            // with the unit-name setting.
            engine.setShowCarLabels(group.size == 1 && first.isLabelVisible || settings?.isUseUnitName == true)
            if (group.size == 1) {
                // The engine gets a UnitModel built by unitAt from the marker's id, name, position
                // and drivers.
                val unit = unitAt(first.id, first.name, first.latitude, first.longitude, first.drivers)
                drawn += engine.createUnitMarker(unit, first.isSelected).also { engine.showUnitMarker(it, unitIcon) }
            } else {
                // Cluster ids count down from -2; -1 is the id of location markers.
                val id = -2L - clusters.size
                // The size is read before the put, so ids stay distinct: the first cluster gets
                // -2, the next -3.
                clusters[id] = group
                // The cluster marker sits at the average latitude and longitude of its members and
                // is named by their count, such as "3" for three units.
                val cluster = unitAt(
                    id, group.size.toString(), group.map { it.latitude }.average(), group.map { it.longitude }.average(), null
                )
                drawn += engine.createUnitMarker(cluster, false).also { engine.showUnitMarker(it, clusterIcon) }
            }
        }
        drawTraces()
    }

    /** Markers whose points fall in the same cell of a screen grid form one group. */
    private fun clustersOf(engine: MapView2, markers: List<MapMarker>): List<List<MapMarker>> {
        // Example: at density 2.5, 60 dp is 150 px, so points at x 10 and 140 share column 0 and
        // one at 160 falls in column 1; two close markers on either side of a cell border stay
        // apart, and floor keeps negative screen coordinates in their own cells.
        val cell = ViewUtils.dpToPxFloat(CLUSTER_CELL_DP)
        return markers.groupBy { marker ->
            val point = engine.toScreenLocation(marker.latitude, marker.longitude)
            Pair(floor(point.x / cell), floor(point.y / cell))
        }.values.toList()
    }

    /** The unit's trace gets the step from where it was to where it is, newest first. */
    private fun extendTrace(from: MapMarker, to: MapMarker) {
        // A unit that did not move adds no step.
        if (from.latitude == to.latitude && from.longitude == to.longitude) return
        val old = traces[to.id]
        // The old trace comes off the map here; drawTraces puts the new one on.
        old?.let { engine?.removeUnitTrace(it) }
        val step = listOf(GeoPoint(from.latitude, from.longitude), GeoPoint(to.latitude, to.longitude))
        val segments = LinkedHashMap<Long, List<GeoPoint>>()
        // The new key is one above the largest old key (1 for a first step) and is put first, so
        // steps run newest first.
        segments[(old?.segments?.keys?.maxOrNull() ?: 0L) + 1] = step
        // Then up to TRACE_STEPS - 1 older steps in their kept order, so a trace holds at most 15
        // steps and a 16th drops the oldest.
        old?.segments?.entries?.take(TRACE_STEPS - 1)?.forEach { segments[it.key] = it.value }
        traces[to.id] = UnitTrace(segments)
    }

    private fun drawTraces() {
        val engine = engine ?: return
        val context = activity ?: return
        if (!mapReady) return
        traces.values.forEach {
            // Each trace is removed before it is drawn, so redraws do not stack copies.
            engine.removeUnitTrace(it)
            engine.drawUnitTrace(it, ViewUtils.getColor(context, R.color.white), ViewUtils.getColor(context, R.color.event_track))
        }
    }

    /**
     * The position carries only latitude and longitude, its other fields zero; each driver name
     * becomes a DriverModel with an empty second field.
     */
    private fun unitAt(id: Long, name: String, latitude: Double, longitude: Double, drivers: List<String>?) =
        UnitModel(
            id, name,
            position = Position(latitude, longitude, 0.0, 0, 0, 0, 0L, 0),
            attachedDrivers = drivers?.map { DriverModel(it, "") }
        )

    companion object {
        /** The engine that draws the map, by the class of its controller. */
        enum class MapProvider(val engineClass: String) {
            /**
             * createEngine loads these names by reflection, so each must be the full name of an
             * engine class.
             */
            MAP_GOOGLE("app.map.google.GoogleMapController"),
            MAP_YANDEX("app.map3.YandexMapFragment")
        }

        // Read from the store on each call.
        fun getMapProvider(context: Context): MapProvider = MapSettingsStore(context).mapProvider

        private const val RETAIN_VIEW = "retainView"
        private const val GEOFENCES = "showGeoFences"
        private const val ENGINE_TAG = "ENGINE"
        // Width and height of one clustering cell.
        private const val CLUSTER_CELL_DP = 60f

        /** The engines fade each older step by 17 of 255, so 15 steps stay visible. */
        private const val TRACE_STEPS = 15
    }
}
