/*
 * Records the last command sent to each unit in local storage, keyed by unit id; sending only
 * stores the record, replacing any earlier one for that unit.
 */
package app.commands

import app.properties.PropertyLocalSource
import app.repository.UnitCommandRepository
import app.storage.Storage

/** A command sent to a unit: its type, text and time (seconds). */
data class SentCommand(val unitId: Long, val type: String, val text: String?, val time: Long)

/** The last command sent to each unit (in [storage]). */
class CommandLocalSource(private val storage: Storage) {
    /**
     * Every read loads the whole map from storage and every write stores the whole map, so a
     * change must be made by assigning a new map, not by mutating the one read.
     */
    var commands: Map<Long, SentCommand>
        get() = storage.getObject("sent_commands") ?: emptyMap()
        set(value) = storage.put("sent_commands", value)
}

/** Keeps the last command sent to each unit. */
class UnitCommandRepositoryImpl(
    private val local: CommandLocalSource,
    propertyLocalSource: PropertyLocalSource
) : UnitCommandRepository {

    override fun sendUnitCommand(id: Long, type: String, commandText: String?) {
        // The time is kept in whole seconds: 12_345_678 ms becomes 12_345.
        local.commands = local.commands + (id to SentCommand(id, type, commandText, System.currentTimeMillis() / 1000))
    }
}
