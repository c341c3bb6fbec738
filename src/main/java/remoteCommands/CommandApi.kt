/*
 * Declares remote command calls. Three take a base URL, a JSON params string and a session id and
 * return a Result directly, and two only build BatchRequest entries for many unit ids.
 */
package remoteCommands

import com.jalberix.bravaro.remote.commands.CommandTemplate

import network.Result

import batch.BatchRequest

interface CommandApi {
    fun sendCommand(
        baseURL: String,
        params: String,
        sid: String
    ): Result<Unit>

    fun getHwCommands(
        baseURL: String,
        params: String,
        sid: String
    ): Result<List<CommandTemplate>>

    fun execCommandBatch(
        unitIds: LongArray,
        commandName: String,
        params: String
    ): BatchRequest

    fun execCommand(
        baseURL: String,
        params: String,
        sid: String
    ): Result<Unit>

    fun requestHwCommandsBatch(
        unitIds: LongArray
    ): BatchRequest
}
