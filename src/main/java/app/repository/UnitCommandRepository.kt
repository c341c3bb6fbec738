/*
 * Sends a typed command to a unit; the command text may be null.
 */
package app.repository

interface UnitCommandRepository {
    fun sendUnitCommand(id: Long, type: String, commandText: String?)
}
