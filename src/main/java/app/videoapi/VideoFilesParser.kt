/*
 * Turns a files response into a Result: the body is parsed as JSON, a reported error is returned
 * as the Result, and otherwise the "files" array is read into file records.
 */
package app.videoapi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalberix.bravaro.data.repository.video.VideoFilesData
import json.JsonBodyParser
import network.ErrorParser
import network.Result
import okhttp3.Response

object VideoFilesParser {
    /** The files of `{"files": [...]}`. */
    fun parse(response: Response): Result<List<VideoFilesData>> {
        val json = response.body?.let { JsonBodyParser.parseBody(it) }
        ErrorParser.parseError(json)?.let { return Result(it) }
        val files = json!!.asJsonObject.get("files")
        // The TypeToken carries the list's element type, so Gson builds VideoFilesData items
        // rather than generic maps.
        val list: List<VideoFilesData> = Gson().fromJson(files, object : TypeToken<List<VideoFilesData>>() {}.type)
        return Result(list)
    }
}
