/*
 * Saves a unit property, either as one value or as weekday, date and time lists with a period.
 */
package app.repository

interface UnitPropertyRepository {
    fun saveUnitProperty(unitId: Long, value: String)

    fun saveUnitProperties(
        unitId: Long,
        weekdays: List<Long>,
        dates: List<Long>,
        times: List<Long>,
        period: Int,
        entity: String?
    )
}
