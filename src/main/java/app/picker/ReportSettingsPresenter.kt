/*
 * Chooses the use case by the template's item type and sends every kind through one generic show.
 * show maps each object with its own mapper and sends a list or an empty notice to the attached
 * view.
 */
package app.picker

import app.usecase.UnitCountUseCase
import app.usecase.geofence.GeofenceListUseCase
import app.usecase.geofence.GeofenceSelectionUseCase
import app.usecase.report.ReportListUseCase
import app.usecase.report.ReportUnitsUseCase
import id.UseCaseCall

/**
 * Loads the objects for the report object picker: the units, groups, geofences or geofence groups,
 * as the template's item type says (units when it says nothing).
 */
class ReportSettingsPresenter(
    private val reportUnitsUseCase: ReportUnitsUseCase,
    private val unitCountUseCase: UnitCountUseCase,
    private val reportListUseCase: ReportListUseCase,
    private val geofenceListUseCase: GeofenceListUseCase,
    private val geofenceSelectionUseCase: GeofenceSelectionUseCase
) : ItemPickerPresenter {
    private var view: ItemPickerView? = null

    /** The picker loads its objects each time it is shown. */
    override fun attachView(view: ItemPickerView) {
        this.view = view
        view.onReload()
    }

    override fun detachView() {
        view = null
    }

    override fun loadItems(template: ReportTemplate?, item: PickerItem?) {
        // A null template, or a template whose server type had no match (null itemType), falls
        // back to units.
        when (template?.itemType ?: ItemType.UNITS) {
            ItemType.UNITS -> show(reportUnitsUseCase.execute()) { it.toPickerItem() }
            ItemType.GROUPS -> show(unitCountUseCase.execute()) { it.toPickerItem() }
            ItemType.GEOFENCES -> show(geofenceListUseCase.geoFences()) { it.toPickerItem() }
            ItemType.GEOFENCES_GROUPS -> show(geofenceSelectionUseCase.groups()) { it.toPickerItem() }
        }
    }

    /**
     * T is whatever the call yields, and toItem is the matching mapper. A failure (left) shows no
     * objects instead of an old list.
     */
    private fun <T> show(call: UseCaseCall<List<T>>, toItem: (T) -> PickerItem) {
        // Results that arrive after detachView are dropped, because view is null by then.
        call.subscribe { result ->
            result.fold(
                ifLeft = { view?.showNoObjects() },
                ifRight = { objects -> view?.showItems(objects.map(toItem)) }
            )
        }
    }
}
