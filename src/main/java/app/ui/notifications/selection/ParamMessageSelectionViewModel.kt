/*
 * Works like the geofence picker but for a single parameter. initFromNotificationTemplate seeds
 * the chosen parameter from the template's control JSON and loads the units' parameter names. The
 * template field ties each load to the template that started it.
 */
package app.ui.notifications.selection

import androidx.lifecycle.ViewModel
import app.usecase.UnitUseCase
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import notifications.paraminmessage.parseJsonParams

/** What the parameter picker shows: the parameters of the units' messages and the chosen one. */
data class ParamSelectionState(
    val parameters: List<String> = emptyList(),
    val selected: String = "",
    val isLoading: Boolean = false
)

/** The parameter picker; the template's parameter is chosen at first. */
class ParamMessageSelectionViewModel(private val unitUseCase: UnitUseCase) : ViewModel() {

    private val mutableState = MutableStateFlow(ParamSelectionState())
    val state: StateFlow<ParamSelectionState> = mutableState.asStateFlow()

    private var template: NotificationTemplate? = null

    fun initFromNotificationTemplate(notificationTemplate: NotificationTemplate) {
        // The same template object again keeps the current state and skips a reload.
        if (template === notificationTemplate) return
        template = notificationTemplate
        val selected = parseJsonParams(notificationTemplate.controlParameters).selectedParameter
        mutableState.value = ParamSelectionState(selected = selected, isLoading = true)
        unitUseCase.parameterNames().subscribe { result ->
            if (template !== notificationTemplate) return@subscribe
            result.fold(
                { mutableState.update { it.copy(isLoading = false) } },
                { names -> mutableState.update { it.copy(parameters = names, isLoading = false) } }
            )
        }
    }

    fun clearState() {
        // Forgetting the template lets the same one load again next time.
        template = null
        mutableState.value = ParamSelectionState()
    }
}
