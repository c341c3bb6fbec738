/*
 * Builds a Conductor screen of checkboxes from the settings in its arguments: one for the map and
 * one per camera. OK turns the boxes into a new UnitStreamsSettings, pops this screen and passes
 * the settings to the target controller; Cancel pops the screen and asks the target to load its
 * files. The target is called only if it implements Listener.
 */
package app.streams

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import com.bluelinelabs.conductor.Controller
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.video.StreamCamera
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings

/**
 * Picks which cameras of a unit show, and whether the map does. OK hands the choice to the
 * listener (the screen that opened it) to play; Cancel has it load its files as they were.
 */
class StreamsController : Controller {

    interface Listener {
        fun startPlayback(unitId: Long, unitStreamsSettings: UnitStreamsSettings)

        fun loadFiles()
    }

    /**
     * The unit id and settings go into the args bundle so that Conductor can recreate the screen
     * through the Bundle constructor; the listener is kept as the target controller.
     */
    constructor(unitId: Long, settings: UnitStreamsSettings, listener: Controller) :
        super(bundleOf(KEY_UNIT_ID to unitId, KEY_SETTINGS to settings)) {
        setTargetController(listener)
    }

    /**
     * Conductor needs this constructor to restore the controller from its saved args.
     */
    constructor(args: Bundle) : super(args)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        @Suppress("DEPRECATION")
        val settings = args.getSerializable(KEY_SETTINGS) as UnitStreamsSettings
        // Null when the target is not a Listener; the buttons then only close the screen.
        val listener = targetController as? Listener
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val map = CheckBox(context).apply {
            setText(R.string.video_map)
            isChecked = settings.isMainMapVisible
        }.also(list::addView)
        val cameras = settings.camerasList.map { camera ->
            CheckBox(context).apply { text = camera.name; isChecked = camera.isVisible }.also(list::addView)
        }
        list.addView(Button(context).apply {
            setText(R.string.dialog_ok)
            setOnClickListener {
                // zip pairs each camera with the box made for it, in the same order, keeping its
                // id and name and taking visibility from the box.
                val chosen = settings.camerasList.zip(cameras) { camera, box -> StreamCamera(camera.id, camera.name, box.isChecked) }
                router.popController(this@StreamsController)
                listener?.startPlayback(args.getLong(KEY_UNIT_ID), UnitStreamsSettings(map.isChecked, chosen))
            }
        })
        list.addView(Button(context).apply {
            setText(R.string.dialog_cancel)
            setOnClickListener {
                router.popController(this@StreamsController)
                listener?.loadFiles()
            }
        })
        return ScrollView(context).apply {
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(list)
        }
    }

    private companion object {
        const val KEY_UNIT_ID = "StreamsController.unitId"
        const val KEY_SETTINGS = "StreamsController.settings"
    }
}
