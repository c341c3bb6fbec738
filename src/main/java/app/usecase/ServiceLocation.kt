/*
 * Assembles one UnitForInfo from the unit repository, the settings store and the position
 * repository; the unit itself is required, and every other part has a fallback or may be null.
 */
package app.usecase

import app.repository.PositionRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.data.model.InfoSectionType
import com.jalberix.bravaro.domain.entities.UnitForInfo
import com.jalberix.bravaro.domain.entities.UnitState
import id.call

/**
 * What the unit info tab shows for a unit: the unit and its state, the sections chosen (all of
 * them until the user chooses), its device type's name and its sensor values. [forceUpdate]
 * reloads the units from the server first.
 */
class ServiceLocation(
    private val positionRepository: PositionRepository,
    private val sessionStore: UserSettingsStore,
    private val unitRepository: UnitRepository
) {
    fun execute(unitId: Long, forceUpdate: Boolean) = call {
        // The refresh's return value is ignored; it must come before getUnit for the refresh to
        // affect what is read.
        if (forceUpdate) unitRepository.getAppUnits()
        // A missing unit fails the whole run instead of building a partial result.
        val unit = unitRepository.getUnit(unitId) ?: throw NoSuchElementException("no unit $unitId")
        // With no stored state, a state with a null middle value and the unit's own position is
        // used.
        UnitForInfo(
            unit = unit,
            unitState = unitRepository.getUnitState(unitId) ?: UnitState(unitId, null, unit.position),
            infoSections = sessionStore.getInfoSections().ifEmpty { InfoSectionType.defaultSections() },
            unitHardware = unit.hardware?.let(unitRepository::getHardwareName),
            unitEvents = positionRepository.getUnitEvents(unitId)
        )
    }
}
