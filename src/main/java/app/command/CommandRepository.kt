/*
 * Sends unit commands and fetches command templates and video capabilities from the server. Each
 * request is a JSON parameter string posted to urlHelper.url with the caller's sid, and each
 * response is passed through unwrap. Single requests go through commandApi. For several units,
 * commandApi builds a batch body and batchApi posts it in one call. Template responses are
 * converted by CommandTemplateMapper, while batch video results are parsed here from raw JSON.
 */
package app.command

import batch.BatchApi
import com.google.gson.JsonObject
import com.jalberix.bravaro.data.repository.command.CommandTemplateData
import contracts.CommandRepositoryContract
import core.UrlHelper
import app.api.ApiException
import remote.BaseRepository
import remoteCommands.CommandApi
import remoteCommands.RemoteCommandApi.CommandParams
import java.util.Locale

class CommandRepository(
    private val commandApi: CommandApi,
    private val urlHelper: UrlHelper,
    private val batchApi: BatchApi,
) : BaseRepository(), CommandRepositoryContract {

    /**
     * The unwrapped response is discarded, so the caller gets no result back from the server.
     */
    override fun executeCommand(
        baseId: Long,
        commandName: String,
        commandType: String,
        params: String,
        sid: String
    ) {
        unwrap(
            commandApi.sendCommand(
                urlHelper.url,
                CommandParams.sendCommandParams(baseId, commandName, commandType, params).toString(),
                sid
            )
        )
    }

    override fun getCommandTemplates(unitId: Long, sid: String): List<CommandTemplateData> {
        // Request body for the hardware-command lookup: deviceTypeId and template are fixed, and
        // lang is the language code of the default locale, e.g. "en" for en_US.
        val jsonObject = JsonObject().apply {
            addProperty("deviceTypeId", 0L)
            addProperty("unitId", unitId)
            addProperty("template", 1)
            addProperty("lang", Locale.getDefault().language)
        }
        val response = unwrap(
            commandApi.getHwCommands(
                urlHelper.url,
                jsonObject.toString(),
                sid
            )
        )
        return CommandTemplateMapper.toCommandTemplateDataList(response)
    }

    /**
     * Returns one list of video feature names per batch result, in result order; if the batch has
     * no results list, the outer list is empty.
     */
    override fun getUnitVideoTypes(unitIds: LongArray, sid: String): List<List<String>> {
        val types = unwrap(batchApi.postBatch(
            urlHelper.url, commandApi.requestHwCommandsBatch(unitIds), sid
        ))
        val list = mutableListOf<List<String>>()
        types.results?.forEach {
            val unitTypes = mutableListOf<String>()
            try {
                // Each result is unwrapped and cast on its own inside the try, so a failure or a
                // non-object result only affects this unit's entry.
                val jsonObject = unwrap(it) as JsonObject
                var addLive = false
                var addPlayback = false
                var addTimeline = false
                var addDownload = false
                // Features under "tcp" are added first and flagged, so the "vrt" pass skips them.
                // Example: tcp [_video_live] and vrt [_video_live, _video_playback] give
                // [_video_live, _video_playback].
                if (jsonObject.has("tcp")) {
                    for (jsonElement in jsonObject["tcp"].asJsonArray) {
                        if (jsonElement.asJsonPrimitive.asString == "_video_live") {
                            unitTypes.add("_video_live")
                            addLive = true
                        }
                        if (jsonElement.asJsonPrimitive.asString == "_video_playback") {
                            unitTypes.add("_video_playback")
                            addPlayback = true
                        }
                        if (jsonElement.asJsonPrimitive.asString == "_video_timeline") {
                            unitTypes.add("_video_timeline")
                            addTimeline = true
                        }
                        if (jsonElement.asJsonPrimitive.asString == "_video_download") {
                            unitTypes.add("_video_download")
                            addDownload = true
                        }
                    }
                }
                // "vrt" types are only added when "tcp" did not already provide them
                if (jsonObject.has("vrt")) {
                    for (jsonElement in jsonObject["vrt"].asJsonArray) {
                        if (jsonElement.asJsonPrimitive.asString == "_video_live" && !addLive) {
                            unitTypes.add("_video_live")
                        }
                        if (jsonElement.asJsonPrimitive.asString == "_video_playback" && !addPlayback) {
                            unitTypes.add("_video_playback")
                        }
                        if (jsonElement.asJsonPrimitive.asString == "_video_timeline" && !addTimeline) {
                            unitTypes.add("_video_timeline")
                        }
                        if (jsonElement.asJsonPrimitive.asString == "_video_download" && !addDownload) {
                            unitTypes.add("_video_download")
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors are only printed; the unit keeps whatever types were collected before the
                // failure, possibly none.
                e.printStackTrace()
            }
            // Added even after a caught error, so the outer list keeps exactly one entry per batch
            // result.
            list.add(unitTypes)
        }
        return list
    }

    @Throws(ApiException::class)
    override fun executeCommandForItems(
        itemId: LongArray,
        commandName: String,
        params: String,
        sid: String
    ) {
        // An empty id array is rejected with code 4 before any request is sent.
        if (itemId.isEmpty()) {
            throw ApiException(4, "Invalid input")
        }
        // One id uses the plain exec call. Two or more are bundled by commandApi.execCommandBatch
        // into one batch request posted through batchApi.
        if (itemId.size == 1) {
            unwrap(
                commandApi.execCommand(
                    urlHelper.url,
                    CommandParams.execCommandParams(itemId.first(), commandName, params).toString(),
                    sid
                )
            )
        } else {
            unwrap(
                batchApi.postBatch(
                    urlHelper.url,
                    commandApi.execCommandBatch(itemId, commandName, params),
                    sid
                )
            )
        }
    }
}
