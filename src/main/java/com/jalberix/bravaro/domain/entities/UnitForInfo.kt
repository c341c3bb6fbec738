package com.jalberix.bravaro.domain.entities

/** What the unit info screen shows for one unit. */
data class UnitForInfo(
    val unit: AppUnit,
    val unitState: UnitState,
    val infoSections: List<InfoSectionItem>,
    val unitHardware: String?,
    val unitEvents: List<UnitEvent>
)
