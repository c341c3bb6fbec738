/*
 * Fills the picker with UnitNamesUseCase's units; isChosen marks an item as chosen only when its
 * id is among the template's items, so all others start unchosen.
 */
package app.ui.notifications.camera

import app.usecase.UnitNamesUseCase
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import id.call
import model.UnitItem
import unitselection.UnitPickerViewModel

/** The units tab of the unit picker; the template's units are chosen at first. */
class ProfileNotificationViewModel(private val unitNamesUseCase: UnitNamesUseCase) : UnitPickerViewModel() {

    override fun loadItems() = call { unitNamesUseCase.units().map { UnitItem(it.id, it.name, it.iconUrl) } }

    override fun isChosen(template: NotificationTemplate, item: UnitItem) = item.id in template.items
}
