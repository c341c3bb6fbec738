package app.map

import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import lh.UnitModel
import presentation.BaseMvpView

/** The units map screen, as its presenter drives it. */
interface UnitsMapView : BaseMvpView {
    /** Shows these units in the list and as markers, in place of those shown before. */
    fun setUnits(units: List<UnitModel>)

    /** The units moved: their markers move, the list stays. */
    fun updateUnits(units: List<UnitModel>)

    /** The geofences set to show on the map: it shows them, and frames them in place of the units. */
    fun showGeoFences(geoFences: List<GeoFenceDomainEntity>)

    /** The device's location may be read now: the map moves to it. */
    fun onLocationRequested()
}
