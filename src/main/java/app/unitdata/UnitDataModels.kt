package app.unitdata

/** A unit's stored data: its driver name and the time it was set. */
data class UnitDataModel(val unitId: Long, val name: String, val driverName: String?, val time: String?)

/** One named set of a group's unit data. */
data class UnitDataSetModel(val groupId: Long, val name: String, val unitIds: List<Long>)
