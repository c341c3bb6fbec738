/*
 * Builds a radio list of tags in code, reports the tapped tag to the target controller, then pops
 * itself. The mode and the current tag travel in the args bundle, so Conductor can rebuild the
 * dialog through the Bundle constructor. The listener is reached through the target controller
 * rather than through a held reference.
 */
package lj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.core.os.bundleOf
import app.notification.getNotificationName
import com.bluelinelabs.conductor.Controller
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.NotificationType

/**
 * Picks the tag the files are filtered by: all tags (an empty tag) or one notification type; or,
 * for a playback, the tag its cut range is saved with. The choice goes to the listener, which is
 * the screen that opened the dialog, and the dialog closes.
 */
class TagFilterDialog : Controller {

    enum class Mode { MODE_FILES, MODE_PLAYBACK }

    interface Listener {
        /**
         * Both callbacks do nothing by default, so a listener implements only the one for the mode
         * it opens.
         */
        fun setTagFilter(tag: String) {}

        fun onVideoTagSelected(tag: String) {}
    }

    /**
     * The mode is stored by its name. setTargetController lets the listener be found again after
     * the dialog is restored.
     */
    constructor(listener: Controller, mode: Mode, tag: String? = null) : super(bundleOf(KEY_MODE to mode.name, KEY_TAG to tag)) {
        setTargetController(listener)
    }

    constructor(args: Bundle) : super(args)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        val playback = args.getString(KEY_MODE) == Mode.MODE_PLAYBACK.name
        // In playback mode the one-item all-tags list is filtered to empty, so only the
        // notification types remain; in files mode the empty tag comes first.
        val tags = listOf("" to context.getString(R.string.all_tags)).filter { !playback } +
            NotificationType.values().map { it.type to getNotificationName(context, it) }
        // A missing tag counts as the empty tag; for example, opening in files mode with a null
        // tag checks the all-tags row.
        val current = args.getString(KEY_TAG).orEmpty()
        val group = RadioGroup(context)
        tags.forEach { (tag, name) ->
            group.addView(RadioButton(context).apply {
                text = name
                isChecked = tag == current
                setOnClickListener {
                    // When the target controller is not a Listener, the tap only closes the
                    // dialog.
                    val listener = targetController as? Listener
                    if (playback) listener?.onVideoTagSelected(tag) else listener?.setTagFilter(tag)
                    // The choice is reported before the pop, while the target controller can still
                    // be read.
                    router.popController(this@TagFilterDialog)
                }
            })
        }
        return ScrollView(context).apply {
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(group)
        }
    }

    private companion object {
        const val KEY_MODE = "TagFilterDialog.mode"
        const val KEY_TAG = "TagFilterDialog.tag"
    }
}
