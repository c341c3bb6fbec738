/*
 * The command calls the command screens need, each taking the session id as sid; they return plain
 * values, so callers run them through call.
 */
package contracts

import com.jalberix.bravaro.data.repository.command.CommandTemplateData

interface CommandRepositoryContract {
    fun executeCommand(baseId: Long, commandName: String, commandType: String, params: String, sid: String)

    fun getCommandTemplates(unitId: Long, sid: String): List<CommandTemplateData>

    fun getUnitVideoTypes(unitIds: LongArray, sid: String): List<List<String>>

    fun executeCommandForItems(itemId: LongArray, commandName: String, params: String, sid: String)
}
