/*
 * Shows the enabled camera channels of a UnitCameraInfo as a radio list and reports the picked one
 * to a target controller. The listener constructor stores the current camera id and the channel
 * data and sets the listener as target. onCreateView inflates the layout, wires the buttons and
 * sets radioGroup. onAttach then fills the list, so populateCameraList relies on onCreateView
 * having run first. The Bundle constructor restores no channel data, so after such a recreation
 * the list stays empty.
 */
package app.picker2

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.fleetlogix.quantum.R
import ed.CameraSelectDialogBinding
import fj.UnitCameraInfo
import com.bluelinelabs.conductor.Controller
import utils.dpToPx
import utils.getColor

/**
 * T must be a Controller so it can be the target controller, and a CameraSelectListener so it can
 * receive the result.
 */
class CameraSelectDialog<T> : Controller where T : Controller, T : CameraSelectDialog.CameraSelectListener {
    private lateinit var binding: CameraSelectDialogBinding

    /**
     * Camera id in use when the dialog opened; it decides which button starts checked, and confirm
     * compares the pick against it.
     */
    private var selectedCameraId: Int = 1
    private lateinit var radioGroup: RadioGroup

    private var unitStreamsSettings: UnitCameraInfo? = null

    constructor(cameraId: Int, unitStreamsSettings: UnitCameraInfo, listener: T) : super() {
        selectedCameraId = cameraId
        this.unitStreamsSettings = unitStreamsSettings

        setTargetController(listener)
    }

    constructor(args: Bundle) : super(args) {
        selectedCameraId = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = CameraSelectDialogBinding.inflate(inflater, container, false)

        binding.confirmButton.setOnClickListener { onConfirmClicked() }
        binding.cancelButton.setOnClickListener { onCancelClicked() }
        binding.dismissButton.setOnClickListener { onDismissClicked() }

        radioGroup = binding.radioGroup

        return binding.root
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        val streamsSettings = unitStreamsSettings

        if (streamsSettings != null) {
            populateCameraList(streamsSettings, view.context)
        }
    }

    private fun populateCameraList(streamsSettings: UnitCameraInfo, context: Context) {
        radioGroup.removeAllViews()

        var name: String
        // Index of the button to check; it stays 0, the first enabled channel, when no enabled
        // channel has selectedCameraId.
        var selection = 0
        val channelsSettings = streamsSettings.channels.filter { it.isEnabled }

        for ((index, channel) in channelsSettings.withIndex()) {
            // A blank channel name falls back to the R.string.cam text followed by the channel id.
            name =
                if (channel.name.isNotBlank())
                    channel.name
                else
                    "${context.getString(R.string.cam)} ${channel.id}"

            val button = RadioButton(activity)
            // The tag keeps the channel id, which onConfirmClicked reads back as an Int.
            button.tag = channel.id
            button.text = name

            if (selectedCameraId == channel.id)
                // Index within the enabled-only list; it matches the button's position in
                // radioGroup because the buttons are added in that same order.
                selection = index

            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            button.setTextColor(getColor(activity!!, R.color.text_default))

            button.setPadding(
                dpToPx(0f),
                dpToPx(12f),
                dpToPx(0f),
                dpToPx(12f)
            )

            radioGroup.addView(button)
        }

        // With no channel enabled the list is empty and nothing is checked.
        radioGroup.getChildAt(selection)?.let { radioGroup.check(it.id) }

        var totalHeight = 0
        for (i in 0 until radioGroup.childCount) {
            val child = radioGroup.getChildAt(i) as RadioButton
            // Measuring with 0, 0 (unspecified) gives each button its natural height before
            // layout, so the list height can be summed.
            child.measure(0, 0)
            totalHeight += child.measuredHeight
        }

        val layoutParams = binding.cameraScrollView.layoutParams

        val display = activity!!.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val windowHeight: Int = size.y

        // Example: in a 2000 px window where dpToPx(220f) returns 660, maxHeight is 1340; twenty
        // 150 px buttons (3000 px) make the scroll view 1340 px tall, so the rest scrolls.
        val maxHeight = windowHeight - dpToPx(220f)
        layoutParams.height = if (totalHeight < maxHeight) totalHeight else maxHeight

        binding.cameraScrollView.let {
            it.layoutParams = layoutParams
            it.requestLayout()
        }

        radioGroup.requestLayout()
    }

    private fun onConfirmClicked() {
        // With nothing checked (for example, an empty list) no callback is made and the dialog
        // just closes.
        if (radioGroup.checkedRadioButtonId != View.NO_ID) {
            val id = radioGroup.checkedRadioButtonId
            val button = radioGroup.findViewById<View>(id) as RadioButton

            val cameraId = button.tag as Int
            val index = radioGroup.indexOfChild(button)
            val name = (radioGroup.getChildAt(index) as RadioButton).text as String

            // Choosing the camera that was already selected sends no callback.
            if (cameraId != selectedCameraId)
                (targetController as? CameraSelectListener)?.onCameraSelected(cameraId, name)
        }

        // Confirm, cancel and dismiss all end by popping this controller from the router.
        router.popController(this)
    }

    private fun onCancelClicked() {
        router.popController(this)
    }

    private fun onDismissClicked() {
        router.popController(this)
    }

    interface CameraSelectListener {
        fun onCameraSelected(id: Int, name: String)
    }

    companion object
}
