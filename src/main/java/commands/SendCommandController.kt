/*
 * The screen's flow runs through its presenter. onViewCreated asks for the commands, showCommands
 * lists them as radio buttons, and a tap builds one EditText per field. The send button then
 * checks the inputs and passes the filled values to presenter.send. Inputs are matched to fields
 * by position, because select adds them in field order, and they are keyed by each EditText's tag.
 */
package commands

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import base.BaseController
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.repository.command.CommandTemplateData
import com.jalberix.bravaro.data.repository.command.FieldData
import databinding.SendCommandBinding
import utils.setVisible

/**
 * Sends a command to one unit or to several: the commands of the (first) unit's device, each
 * with its fields to fill, and the result of sending. Its presenter comes from the activity (the
 * app's [Host]).
 */
class SendCommandController(args: Bundle) : BaseController<SendCommandView, SendCommandPresenter>(args),
    SendCommandView {

    constructor(unitIds: LongArray) : this(Bundle().apply { putLongArray(UNIT_IDS, unitIds) })

    /**
     * A missing array becomes empty, and the presenter then shows no commands without asking the
     * repository.
     */
    private val unitIds: LongArray = args.getLongArray(UNIT_IDS) ?: LongArray(0)
    private lateinit var binding: SendCommandBinding
    private var selected: CommandTemplateData? = null

    /** The app's side of the screen: it makes the screen's presenter. */
    interface Host {
        fun sendCommandPresenter(): SendCommandPresenter
    }

    /**
     * The activity must implement Host; otherwise this cast throws.
     */
    override fun createPresenter(): SendCommandPresenter = (activity as Host).sendCommandPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = SendCommandBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { router.popController(this) }
        binding.sendButton.setOnClickListener { send() }
        return binding.root
    }

    override fun onViewCreated(view: View) = presenter.loadCommands(unitIds)

    override fun showCommands(commands: List<CommandTemplateData>) {
        // Answers come back asynchronously and may land after the view is gone; then nothing is
        // touched.
        if (view == null) return
        setVisible(false, binding.noCommands)
        binding.commands.removeAllViews()
        commands.forEach { command ->
            binding.commands.addView(RadioButton(binding.root.context).apply {
                text = command.type
                setOnClickListener { select(command) }
            })
        }
    }

    /** Shows the command's fields, each with its default value. */
    private fun select(command: CommandTemplateData) {
        selected = command
        binding.fields.removeAllViews()
        command.fields.forEach { field ->
            binding.fields.addView(EditText(binding.root.context).apply {
                hint = field.name
                setText(field.defaultValue)
                // The tag is the key the value is sent under: the field's id, else its label. A
                // field with neither gets no tag, and its value is never sent.
                tag = field.id ?: field.label
            })
        }
        binding.sendButton.isEnabled = true
    }

    /** Sends the command once each field's value keeps the field's rules; else names the first field that does not. */
    private fun send() {
        val command = selected ?: return
        // Every child here is an EditText that select created in the order of command.fields,
        // which is what the zip below relies on.
        val inputs = (0 until binding.fields.childCount).map { binding.fields.getChildAt(it) as EditText }
        // Only the first broken field is marked; with an empty required field followed by a
        // too-long one, only the first shows an error.
        command.fields.zip(inputs).firstOrNull { (field, input) -> field.breaks(input.text.toString()) }?.let { (field, input) ->
            input.error = resources!!.getString(R.string.commands_field_invalid, field.name)
            return showMessage(input.error.toString())
        }
        // Blank inputs are left out, so an optional field left empty is missing from the map
        // rather than sent as an empty value.
        val values = inputs
            .filter { it.text.isNotEmpty() && it.tag != null }
            .associate { it.tag.toString() to it.text.toString() }
        presenter.send(unitIds, command, values)
    }

    override fun showNoCommands() {
        if (view == null) return
        binding.commands.removeAllViews()
        setVisible(true, binding.noCommands)
    }

    override fun showSent() = showMessage(getString(R.string.commands_sent))

    override fun showError(message: String) = showMessage(message)

    private companion object {
        const val UNIT_IDS = "unitIds"
    }
}

/**
 * The field's display name: label, else title, else id; null when all three are null.
 */
private val FieldData.name get() = label ?: title ?: id

/** Whether [value] breaks the field's rules: required, its pattern, its greatest length, its number range. */
private fun FieldData.breaks(value: String): Boolean {
    // An empty value breaks only a required field, and an empty optional field skips every other
    // check.
    if (value.isEmpty()) return require
    val number = value.toDoubleOrNull()
    // The pattern must match the whole value, and a range needs a number: with min 1 and max 10,
    // "abc" and "0" break while "5" passes.
    return validate?.let { !Regex(it).matches(value) } == true || (maxLength != null && value.length > maxLength) ||
        ((min != null || max != null) && (number == null || (min != null && number < min) || (max != null && number > max)))
}
