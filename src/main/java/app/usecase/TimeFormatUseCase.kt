/*
 * Changes the visibility of one section by type, writes the whole list back, then publishes an
 * update.
 */
package app.usecase

import app.repository.UserSettingsStore
import app.updates.UpdateType
import app.updates.Updates
import com.jalberix.bravaro.data.model.InfoSectionType
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import id.call

/**
 * Shows or hides one section of the unit info screen, in the sections the store keeps (all of them
 * until the user has chosen); the screens showing sections hear of it.
 */
class TimeFormatUseCase(private val sessionStore: UserSettingsStore) {
    /** The sections as the store keeps them. */
    fun sections() = call { sessionStore.getInfoSections() }

    fun execute(type: String, isVisible: Boolean) = call {
        // Starting from the defaults when nothing is stored means the first change saves a full
        // list, not only the one section.
        val sections = sessionStore.getInfoSections().ifEmpty { InfoSectionType.defaultSections() }
        // A section the store does not hold yet is added, closed.
        sessionStore.setInfoSections(
            if (sections.none { it.type == type }) {
                sections + InfoSectionItem(type, isVisible, false)
            } else {
                // Every entry with a matching type is changed; order and all other fields are
                // kept.
                sections.map { if (it.type == type) it.copy(isVisible = isVisible) else it }
            }
        )
        // Published after setInfoSections returns; if the write throws, no update is published.
        Updates.publish(UpdateType.INFO_SECTIONS_UPDATE)
    }
}
