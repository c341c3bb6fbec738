/*
 * One clear method per kind of stored item, with no single call that clears every kind.
 */
package items

/** The items kept on the device, cleared kind by kind when the session ends. */
interface ItemDao {
    fun clearUnits()
    fun clearUnitGroups()
    fun clearResources()
    fun clearUsers()
    fun clearGeofences()
    fun clearDrivers()
    fun clearReports()
    fun clearTrailers()
}
