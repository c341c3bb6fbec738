/*
 * A Conductor controller for picking portrait or landscape. The current choice is kept in args so
 * that a recreated picker checks the same button. A pick is delivered to the target controller
 * before the picker pops itself.
 */
package app.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import databinding.OrientationPickerBinding

/**
 * Chooses the page orientation of a report. A choice goes to the listener (the target controller)
 * and closes the picker; a tap outside closes it with nothing chosen.
 */
class OrientationPickerFragment : Controller {
    private var selectedItem = Orientation.PORTRAIT

    constructor(args: Bundle) : super(args) {
        // A missing entry defaults to portrait; a name that is not an enum constant makes valueOf
        // throw.
        selectedItem = Orientation.valueOf(args.getString(SELECTED_ITEM, Orientation.PORTRAIT.name))
    }

    constructor(selectedItem: Orientation, listener: Controller) : super() {
        this.selectedItem = selectedItem
        // Written to args because the Bundle constructor is what restores it after recreation.
        args.putString(SELECTED_ITEM, selectedItem.name)
        targetController = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val binding = OrientationPickerBinding.inflate(inflater, container, false)
        (if (selectedItem == Orientation.PORTRAIT) binding.portraitButton else binding.landscapeButton).isChecked = true
        binding.portraitButton.setOnClickListener { pick(Orientation.PORTRAIT) }
        binding.landscapeButton.setOnClickListener { pick(Orientation.LANDSCAPE) }
        binding.dismissButton.setOnClickListener { router.popController(this) }
        return binding.root
    }

    private fun pick(orientation: Orientation) {
        (targetController as? OrientationPickerListener)?.showOrientation(orientation)
        router.popController(this)
    }

    /** A report's page orientation; [value] is how the report settings name it. */
    enum class Orientation(val value: String) {
        /**
         * value is the report settings' name, kept separate from the enum name that args stores.
         */
        PORTRAIT("portrait"),
        LANDSCAPE("landscape")
    }

    interface OrientationPickerListener {
        fun showOrientation(currentType: Orientation)
    }

    private companion object {
        const val SELECTED_ITEM = "selectedItem"
    }
}
