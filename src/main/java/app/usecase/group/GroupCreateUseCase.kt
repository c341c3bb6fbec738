/*
 * Lists every group with the list models of its units, built from all the app units and their live
 * states. A group is left out only when it has units and every one of them is missing from the
 * visible units.
 */
package app.usecase.group

import app.repository.ReportRepository
import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.Group
import id.call
import lh.UnitModel

/** The account's groups of units, each with those of its units the account holds. */
class GroupCreateUseCase(
    private val unitRepository: UnitRepository,
    private val unitDataRepository: UnitDataRepository,
    private val reportRepository: ReportRepository,
    private val sessionStore: UserSettingsStore
) {
    fun execute() = call<List<Pair<Group, List<UnitModel>>>> {
        val states = unitRepository.getUnitStates()
        val units = unitRepository.getAppUnits().associate { it.id to it.toListUnit(states[it.id]) }
        // A group whose units were all taken out of the list (GroupListUseCase) stays out.
        val hidden = units.keys - unitRepository.getVisibleUnits().map { it.id }.toSet()
        // Ids that are not app units are never in hidden, so a group holding one always stays. A
        // kept group still lists its hidden units, because units holds every app unit.
        unitRepository.getGroups().filterNot { it.unitsId.isNotEmpty() && hidden.containsAll(it.unitsId) }
            .map { group -> group to group.unitsId.mapNotNull { units[it] } }
    }
}
