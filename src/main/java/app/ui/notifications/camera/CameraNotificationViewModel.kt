/*
 * Fills the unit picker with the groups memoryProvider holds, turning each into a UnitItem that
 * also carries the ids of the group's units.
 */
package app.ui.notifications.camera

import app.usecase.MemoryProvider
import id.call
import model.UnitItem
import unitselection.UnitPickerViewModel

/** The groups tab of the unit picker: a chosen group stands for its units. */
class CameraNotificationViewModel(private val memoryProvider: MemoryProvider) : UnitPickerViewModel() {

    override fun loadItems() = call { memoryProvider.groups().map { UnitItem(it.id, it.name, it.iconUrl, it.unitsId) } }
}
