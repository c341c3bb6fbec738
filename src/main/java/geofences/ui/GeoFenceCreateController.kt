/*
 * Places an embedded map in a child router under a fixed circle overlay, and moves the camera to
 * the position in args once the map is ready. The colour picker tints the circle and stores the
 * choice. On save, the circle's screen centre and edge point are turned into map coordinates, and
 * the radius is measured between them. The presenter then creates the geofence. Its callback
 * either closes the screen and notifies the target, or re-enables saving and shows a toast.
 */
package geofences.ui

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import app.map2.MapController
import app.map2.RefreshListener
import base.BaseController
import base.getAppComponent
import bg.OnColorChangedListener
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import creation.NotificationProcessingStatus
import databinding.GeoFenceCreateBinding
import flow.NotificationFlowController.NotificationProcessingEvent
import markers.CameraPosition2

/**
 * The new-geofence screen: a circle (CircleGeoFence) over the map, which opens where the
 * geofences screen's camera was, with a name and a colour (ColorSelectorView). Saving creates the
 * circle the map shows under it in the resource given, goes back, and tells the screen that opened
 * it (its target) that it was created.
 */
class GeoFenceCreateController(args: Bundle) : Controller(args) {

    /**
     * The camera is stored as plain values in args so the controller can be rebuilt from its
     * Bundle.
     */
    constructor(resourceId: Long, camera: CameraPosition2) : this(
        bundleOf(
            KEY_RESOURCE to resourceId, KEY_LATITUDE to camera.latitude, KEY_LONGITUDE to camera.longitude,
            KEY_BEARING to camera.bearing, KEY_ZOOM to camera.zoom
        )
    )

    private val presenter by lazy { getAppComponent().geofencePresenter() }
    private lateinit var binding: GeoFenceCreateBinding
    private lateinit var map: MapController
    /**
     * Lives in the controller, not the view, so a recreated view gets the last chosen colour back
     * through selectColor.
     */
    private var color: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = GeoFenceCreateBinding.inflate(inflater, container, false)
        // setPopsLastView(false) keeps the map from being popped as the child router's last
        // controller.
        val router = getChildRouter(binding.mapContainer).setPopsLastView(false)
        // When the view is recreated, the router already has its map, which is reused rather than
        // created again.
        if (!router.hasRootController()) router.setRoot(RouterTransaction.with(MapController(false, true)).tag(MAP_TAG))
        map = router.getControllerWithTag(MAP_TAG) as MapController
        map.setEmbeddedMode(true)
        map.setRefreshListener(object : RefreshListener {
            override fun onMapReady() {
                // The camera moves only after the map reports that it is ready.
                map.moveCamera(CameraPosition2(args.getDouble(KEY_LATITUDE), args.getDouble(KEY_LONGITUDE), args.getFloat(KEY_BEARING), args.getFloat(KEY_ZOOM)))
            }
        })
        binding.colorSelector.onColorChangedListener = OnColorChangedListener {
            color = it
            binding.circle.setColor(it)
        }
        binding.colorSelector.selectColor(color)
        binding.saveButton.setOnClickListener { save() }
        return binding.root
    }

    /** The circle's centre and edge on the map give the geofence's centre and radius. */
    private fun save() {
        val name = binding.nameInput.text.toString().trim()
        // A blank or all-space name shows the error on the input and sends nothing.
        if (name.isEmpty()) {
            binding.nameInput.error = getString(R.string.cant_be_empty)
            return
        }
        val circle = binding.circle
        // If either point cannot be mapped, save does nothing.
        val center = circle.getCenterPoint().let { map.fromScreenLocation(it.x, it.y) } ?: return
        val edge = circle.getCirclePoint().let { map.fromScreenLocation(it.x, it.y) } ?: return
        // Location.distanceBetween writes the distance in metres into the array's first slot.
        val radius = FloatArray(1).also { Location.distanceBetween(center.latitude, center.longitude, edge.latitude, edge.longitude, it) }[0]
        // The button stays disabled until the presenter answers, so one tap sends one request; a
        // failure re-enables it.
        binding.saveButton.isEnabled = false
        presenter.createCircle(
            args.getLong(KEY_RESOURCE), name, color?.let { String.format("#%06x", it and 0xFFFFFF) },
            center.latitude to center.longitude, radius.toDouble()
        ) { created ->
            if (view == null) return@createCircle
            if (created) {
                // The target is read before the pop and notified after it, as in the notification
                // flow.
                val target = targetController as? BaseController<*, *>
                router.popController(this)
                target?.getEventListener()?.onControllerEvent(NotificationProcessingEvent(NotificationProcessingStatus.SUCCESS))
            } else {
                binding.saveButton.isEnabled = true
                Toast.makeText(activity, getString(R.string.geofence_not_created), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Throws if called while the controller has no resources.
     */
    private fun getString(resId: Int) = resources!!.getString(resId)

    private companion object {
        const val KEY_RESOURCE = "resource"
        const val KEY_LATITUDE = "latitude"
        const val KEY_LONGITUDE = "longitude"
        const val KEY_BEARING = "bearing"
        const val KEY_ZOOM = "zoom"
        const val MAP_TAG = "GeoFenceCreateMapController"
    }
}
