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
 * Picks the tag the files are filtered by: all tags (an empty tag) or one notification type. The
 * choice goes to the listener, which is the screen that opened the dialog, and the dialog closes.
 */
class TagFilterDialog : Controller {

    enum class Mode { MODE_FILES }

    interface Listener {
        fun setTagFilter(tag: String)
    }

    constructor(listener: Controller, mode: Mode, tag: String?) : super(bundleOf(KEY_MODE to mode.name, KEY_TAG to tag)) {
        setTargetController(listener)
    }

    constructor(args: Bundle) : super(args)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        val tags = listOf("" to context.getString(R.string.all_tags)) +
            NotificationType.values().map { it.type to getNotificationName(context, it) }
        val current = args.getString(KEY_TAG).orEmpty()
        val group = RadioGroup(context)
        tags.forEach { (tag, name) ->
            group.addView(RadioButton(context).apply {
                text = name
                isChecked = tag == current
                setOnClickListener {
                    (targetController as? Listener)?.setTagFilter(tag)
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
