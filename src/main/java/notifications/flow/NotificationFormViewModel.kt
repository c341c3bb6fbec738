/*
 * A template-method base for the form view models. Subclasses plug in their own fields through
 * fromTemplate (read), check (validate), controlParameters and flags (write back). The base class
 * handles the name, the units, loading and the server call. All state lives in one
 * MutableStateFlow. initDefaultValues must run before NavigateBack, because save needs the stored
 * template.
 */
package notifications.flow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.usecase.push.PushTypesUseCase
import com.fleetlogix.quantum.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import creation.NotificationProcessingStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import model.UnitItem
import notifications.paraminmessage.HighLimitChanged
import notifications.paraminmessage.LowLimitChanged
import notifications.paraminmessage.UpdateTrigger

/**
 * The view model of a notification form. [initDefaultValues] fills the form from the template the
 * flow opened with; the pickers' results come in through [updateUnits] and the subclasses' own
 * updates. [NotificationAction.NavigateBack] checks the form and, when it is valid, creates the
 * template on the server (or updates it in the edit mode); [NotificationFormState.notificationProcessingStatus]
 * then tells how that ended.
 */
abstract class NotificationFormViewModel(
    application: Application,
    private val pushTypesUseCase: PushTypesUseCase
) : AndroidViewModel(application) {

    /**
     * The only writable copy of the state; it is written here and through update, and the UI reads
     * the read-only state.
     */
    private val mutableState = MutableStateFlow(NotificationFormState())
    val state: StateFlow<NotificationFormState> = mutableState.asStateFlow()

    /**
     * The template the form was opened with. Save builds its copy from it, so save does nothing
     * while this is null.
     */
    private var template: NotificationTemplate? = null
    private var isEditMode = false

    /**
     * Fills the form from [notificationTemplate]. The flow calls this on each composition of the
     * form, so the form is filled once per template it opens with and keeps the user's input.
     */
    fun initDefaultValues(isEditMode: Boolean, notificationTemplate: NotificationTemplate) {
        // A reference check: passing the same object again returns early and keeps the user's
        // edits. An equal but different object fills the form again.
        if (template === notificationTemplate) return
        template = notificationTemplate
        this.isEditMode = isEditMode
        val title = if (isEditMode) R.string.edit_notification else R.string.new_notification
        // The subclass's fromTemplate receives a state that already holds the title, name and
        // units, so it only adds its own fields.
        mutableState.value = fromTemplate(
            notificationTemplate,
            NotificationFormState(
                title = getApplication<Application>().getString(title),
                name = notificationTemplate.name.orEmpty(),
                // The template keeps only the ids of its units; their names follow from the server.
                units = notificationTemplate.items.map { UnitItem(it, it.toString()) }
            )
        )
        // Without unit ids there are no names to fetch.
        if (notificationTemplate.items.isEmpty()) return
        // Until the server answers, each unit shows its id as its name; for example, unit 42 shows
        // as "42". On failure the ids stay.
        pushTypesUseCase.unitNames(notificationTemplate.items).subscribe { result ->
            result.fold({}, { names ->
                if (template !== notificationTemplate) return@fold
                // The answer is dropped if another template was opened in the meantime. A unit
                // takes the server's name only while its name is still its id as text. A unit the
                // user replaced through the picker keeps the picker's name.
                update { copy(units = units.map { u -> names[u.id]?.takeIf { u.name == u.id.toString() }?.let { u.copy(name = it) } ?: u }) }
            })
        }
    }

    /**
     * Replaces the whole list with the picker's result and clears the units error.
     */
    fun updateUnits(units: List<UnitItem>) = update { copy(units = units, isUnitsError = false) }

    /**
     * Subclass actions such as LowLimitChanged are handled here too. Any action not listed falls
     * through and is ignored.
     */
    fun dispatch(action: NotificationAction) {
        when (action) {
            is NotificationAction.NavigateBack -> save()
            is NotificationAction.UpdateName -> update { copy(name = action.name, nameError = false) }
            is NotificationAction.InRangeChanged -> update { copy(inRange = action.inRange) }
            is LowLimitChanged -> update { copy(lowLimit = action.lowLimit, isLowLimitError = false) }
            is HighLimitChanged -> update { copy(highLimit = action.highLimit, isHighLimitError = false) }
            is UpdateTrigger -> update { copy(triggerInRange = action.triggerInRange) }
        }
    }

    /**
     * MutableStateFlow.update reads and writes atomically, so changes coming from server callbacks
     * are not lost between the read and the write.
     */
    protected fun update(change: NotificationFormState.() -> NotificationFormState) = mutableState.update(change)

    /** [state] with the form's own fields read from [template]. */
    protected open fun fromTemplate(template: NotificationTemplate, state: NotificationFormState) = state

    /** [state] with the errors of the form's own fields marked. */
    protected open fun check(state: NotificationFormState) = state

    /** The control JSON to save, built from [state] over the template's [existing] one. */
    protected open fun controlParameters(state: NotificationFormState, existing: String) = existing

    /** The flags to save, from [state] over the template's [existing] ones. */
    protected open fun flags(state: NotificationFormState, existing: Int) = existing

    /** [state] with a range error on each bound that is not a number, and on a lower bound above the upper one. */
    protected fun checkRange(state: NotificationFormState): NotificationFormState {
        // Bounds are trimmed before parsing, so " 5 " reads as 5; an empty or non-numeric bound
        // gives null.
        val low = state.lowLimit.trim().toDoubleOrNull()
        val high = state.highLimit.trim().toDoubleOrNull()
        // With low "10" and high "5", only the upper bound is in error. With low "x" and high "5",
        // only the lower bound is in error, because the comparison needs both numbers. Equal
        // bounds pass.
        return state.copy(
            isLowLimitError = low == null,
            isHighLimitError = high == null || (low != null && low > high)
        )
    }

    private fun save() {
        // Does nothing until initDefaultValues has stored a template.
        val template = template ?: return
        val current = state.value
        // A save already in flight makes a repeated NavigateBack a no-op, so a double tap sends
        // one request.
        if (current.isLoading) return
        // The base checks (blank name, no units) run first and the subclass check adds its own, so
        // all errors show together.
        val checked = check(current.copy(nameError = current.name.isBlank(), isUnitsError = current.units.isEmpty()))
        // On errors the marked state is shown and nothing is sent.
        if (checked.hasErrors) {
            mutableState.value = checked
            return
        }
        // isLoading is set before the call, so the guard above rejects another NavigateBack until
        // the answer arrives.
        mutableState.value = checked.copy(isLoading = true)
        // The copy is built over the opened template, so any field the form does not edit keeps
        // its value.
        val saved = template.copy(
            name = checked.name.trim(),
            // A group stands for its units.
            items = checked.units.flatMap { it.units.ifEmpty { listOf(it.id) } }.distinct(),
            controlParameters = controlParameters(checked, template.controlParameters),
            flags = flags(checked, template.flags)
        )
        // In edit mode the existing template is updated; otherwise a new one is created.
        val call = if (isEditMode) pushTypesUseCase.update(saved) else pushTypesUseCase.create(saved)
        call.subscribe { result ->
            val status = result.fold({ NotificationProcessingStatus.FAILURE }, { NotificationProcessingStatus.SUCCESS })
            // Loading ends and the outcome is recorded; the form composable passes it on through
            // its effect.
            update { copy(isLoading = false, notificationProcessingStatus = status) }
        }
    }
}

/** The control JSON [json] as an object to change; none yet gives an empty one. */
internal fun controlJson(json: String?): JsonObject =
    if (json.isNullOrEmpty() || json == "null") JsonObject() else JsonParser.parseString(json).asJsonObject

/** A bound as the user would type it: whole numbers without a fraction. */
internal fun Double.toLimitText(): String = if (this % 1.0 == 0.0) toLong().toString() else toString()
