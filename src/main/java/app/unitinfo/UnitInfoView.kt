/*
 * Declares what the Info tab shows for its presenter: sections, refreshed values, sensor events,
 * the device type name and the settings hint.
 */
package app.unitinfo

import com.jalberix.bravaro.domain.entities.InfoSectionItem
import com.jalberix.bravaro.domain.entities.UnitEvent
import lh.UnitModel

/** The unit card's Info tab, as its presenter drives it. */
interface UnitInfoView {
    /** The unit's sections, shown as [sections] (the saved choice) says. */
    fun showUnitInfo(unitModel: UnitModel?, sections: List<InfoSectionItem>)

    /** New values of the unit's counters, profile, parameters and drivers. */
    fun updateUnitInfo(unitModel: UnitModel)

    /** The unit's sensor values. */
    fun showEvents(events: List<UnitEvent>)

    /** The name of the unit's device type. */
    fun showHardware(hw: String)

    /** The one-time hint that points at the section settings. */
    fun showScrollAlert()

    /**
     * Called when the view asks for the data to be loaded again.
     */
    fun onReloadRequested()

    /**
     * Does nothing by default, so views that show no loading state need not override it.
     */
    fun onLoadingChanged(isLoading: Boolean) {}
}
