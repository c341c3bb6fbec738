/*
 * Wraps the video service's calls with the session's server address and sid, and builds on them
 * the unit's file list, the cutting of a recording and the camera settings. The files repository
 * maps each server file to a domain entry with its download address, and turns saving a cut into a
 * tag on the file that holds its start. The settings repository asks the server for a unit's
 * cameras first and falls back to the copy in the session. It records every unit it has kept in a
 * "streams_units" set, which is how that unit can later be listed or cleared. Stream options are
 * plain preference keys, and only the streaming flag lives in memory.
 */
package app.video

import settings.MapSettingsStore
import android.content.Context
import app.config.ServerConfig
import app.executor.ThreadExecutor
import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.network.long
import app.network.objects
import app.network.string
import app.network.value
import app.prefs.Preferences
import app.remote.SessionRemoteSource
import app.repository.VideoFilesRepository
import app.repository.VideoStreamSettingsRepository
import app.settings.AppSettings
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.repository.UnitStreamsSettingsData
import com.jalberix.bravaro.data.repository.video.VideoFilesData
import com.jalberix.bravaro.domain.entities.video.StreamCamera
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import com.jalberix.bravaro.domain.entities.video.VideoFilesDomain
import java.net.URLEncoder

/** The units' video files and streams on the server's video service, in the client's session. */
class VideoFilesRemoteSource(val api: ApiClient) {
    /**
     * The window's bounds go to the service as given; this file's callers pass 0 and
     * Long.MAX_VALUE when they need every file of the unit.
     */
    fun files(unitId: Long, from: Long, to: Long): List<VideoFilesData> = api.unwrap(api.video.getFiles(api.url, unitId, from, to, api.sid))
    fun delete(unitId: Long, names: List<String>) = api.unwrap(api.video.deleteFiles(api.url, names, unitId, api.sid))
    /**
     * The cut's start goes through twice, as both the event time and the start time, widened to
     * doubles.
     */
    fun tag(fileId: Long, tag: String, channel: Int, startTime: Long, duration: Int) = api.unwrap(
        api.video.addFileTag(api.url, fileId, tag, channel, startTime.toDouble(), startTime.toDouble(), duration, api.sid)
    )

    /** The address the unit's file [name] is downloaded from, in the client's session. */
    fun fileUrl(unitId: Long, name: String) = "${api.url}/v1/files/$unitId/$name?base_url=${URLEncoder.encode(api.url, "utf-8")}&sid=${api.sid}"

    /** The address of the stream of the unit's camera [channel], from [time] (seconds; live when null). */
    fun streamUrl(unitId: Long, channel: Int, time: Long?, sid: String = api.sid): String =
        api.unwrap(api.video.getStreamId(time, api.url, unitId, channel, sid))
}

/** A unit's video files, their streams, and keeping or deleting them. */
class VideoFilesRepositoryImpl(private val remote: VideoFilesRemoteSource) : VideoFilesRepository {

    /**
     * A file with a null name gets an empty name, both in its entry and in its download address;
     * the duration is widened to Long.
     */
    override fun getVideoFiles(startDate: Long, endTime: Long, unitId: Long, subUser: String): List<VideoFilesDomain> =
        remote.files(unitId, startDate, endTime).map {
            VideoFilesDomain(it.name.orEmpty(), unitId, it.channel, it.startTime, it.duration.toLong(), remote.fileUrl(unitId, it.name.orEmpty()), it.tags)
        }

    override fun deleteVideoFiles(fileNames: List<String>, unitId: Long, type: String) = remote.delete(unitId, fileNames)

    /**
     * The camera's stream in the client's session from [selectedFileId], the start (seconds) its
     * callers give, or the live stream when null; they give the server's address as [sessionId].
     */
    override fun getVideoFileUrl(selectedFileId: Long?, unitId: Long, channel: Int, sessionId: String): String =
        remote.streamUrl(unitId, channel, selectedFileId)

    /**
     * Keeps [duration] seconds of the camera's recording from [longitude] (the cut's start in
     * seconds, as the callers give it), tagged [format] ("manual" without one) on the file that
     * holds that start; fails where no file does.
     */
    override fun saveVideoFile(unitId: Long, format: String?, channel: Int, latitude: Double, longitude: Double, duration: Int, url: String?) {
        // Fractional seconds are dropped, e.g. 1700.9 becomes 1700.
        val from = longitude.toLong()
        // Lists all of the unit's files and takes the first one on the channel whose span includes
        // the start, both ends inclusive: a file starting at 1000 with duration 60 matches starts
        // 1000 through 1060; first throws NoSuchElementException when none matches.
        val file = remote.files(unitId, 0, Long.MAX_VALUE).first { it.channel == channel && from in it.startTime..it.startTime + it.duration }
        // The tag goes on the file found above, with the truncated start and the duration as
        // given.
        remote.tag(file.id, format ?: "manual", channel, from, duration)
    }
}

/**
 * Which cameras of each unit are shown and their names (the server's video settings of the unit,
 * kept in the session, per unit and per unit and channel), and the stream settings (kept in
 * [preferences]). A camera never set is shown.
 */
class VideoStreamSettingsRepositoryImpl(
    private val context: Context,
    private val settings: AppSettings,
    private val preferences: Preferences,
    threadExecutor: ThreadExecutor,
    private val sessionRemote: SessionRemoteSource
) : VideoStreamSettingsRepository {

    /**
     * The session store holds the settings per unit and per unit and channel.
     */
    private val session = preferences.storage.session
    /**
     * Holds the "streams_units" set and the stream preference keys.
     */
    private val storage = preferences.storage
    /**
     * Every server call here uses this client's url and sid.
     */
    private val api = sessionRemote.api

    /**
     * The flag exists only in memory: it is false in each new instance, and volatile so that a
     * write on one thread is seen by reads on others.
     */
    @Volatile
    private var active = false

    /**
     * A new MapSettingsStore is built for each save.
     */
    override fun saveMapSettings(layerId: Int?, featureFlags: Int?, showZoomButtons: Boolean?) =
        MapSettingsStore(context).save(layerId, featureFlags, showZoomButtons)

    /** The unit's settings as the server holds them (kept here too), or the ones kept when it can't be asked. */
    override fun getStreamsSettings(unitId: Long): UnitStreamsSettings =
        runCatching { remoteSettings(unitId) }.getOrNull()?.also { keep(unitId, it) } ?: keptSettings(unitId)

    /** Kept here and saved on the server. */
    override fun saveStreamsSettings(unitId: Long, streamsSettings: UnitStreamsSettings) {
        // The local copy is written before the server call, so it changes even when the server
        // call after it does not go through.
        keep(unitId, streamsSettings)
        // Each camera becomes an {id, name, visible} object for the server.
        val cameras = streamsSettings.camerasList.map { mapOf("id" to it.id, "name" to it.name, "visible" to it.isVisible) }
        // The body is itemId plus settings holding the map flag and the cameras; it is sent as the
        // string form of these params.
        val params = params("itemId" to unitId, "settings" to mapOf("map" to streamsSettings.isMainMapVisible, "cameras" to cameras))
        api.unwrap(api.remote.updateVideoSettings(api.url, params.toString(), api.sid))
    }

    /**
     * Writes the session copy and adds the unit to "streams_units"; being a set, a unit kept twice
     * is listed once.
     */
    private fun keep(unitId: Long, streamsSettings: UnitStreamsSettings) {
        session.saveUnitStreamsSettings(unitId, streamsSettings.toData())
        storage.put("streams_units", (storage.getObject<Set<Long>>("streams_units").orEmpty() + unitId))
    }

    /**
     * With nothing in the session, the result is DEFAULT: map shown, no cameras.
     */
    private fun keptSettings(unitId: Long) = session.getUnitStreamsSettings(unitId)?.toDomain() ?: DEFAULT

    /** The server's video settings of the unit: its cameras (a blank name reads as "Camera" and the channel) and the map. */
    private fun remoteSettings(unitId: Long): UnitStreamsSettings {
        // A missing "map" or "visible" reads as true; a camera without "id" fails on !!, which
        // getStreamsSettings catches, falling back to the kept copy.
        val answer = api.call("unit/get_video_settings", params("itemId" to unitId)).asJsonObject
        return UnitStreamsSettings(answer.value("map")?.asBoolean ?: true, answer.objects("cameras").map {
            // The id is read as a Long and narrowed to Int.
            val id = it.long("id")!!.toInt()
            // For example, camera 2 with a blank name is shown as the cam string followed by " 2".
            StreamCamera(id, it.string("name").orEmpty().ifBlank { "${context.getString(R.string.cam)} $id" }, it.value("visible")?.asBoolean ?: true)
        })
    }

    /**
     * Looks up the channel's own settings first, then the unit's kept settings, then DEFAULT.
     */
    override fun getStreamsSettingsForChannel(unitId: Long, channel: String) =
        session.getStreamsSettingsForKey(unitId, channel)?.toDomain() ?: keptSettings(unitId)
    /**
     * Channel settings are not added to "streams_units", so getAllStreamsSettings and clearStreams
     * never reach them.
     */
    override fun saveChannelSettings(unitId: Long, channel: String, streamSettings: UnitStreamsSettings) =
        session.saveStreamsSettingsForKey(unitId, channel, streamSettings.toData())

    /** Each unit with saved settings, and whether its mini-map is shown. */
    override fun getAllStreamsSettings(): Map<Long, Boolean> =
        storage.getObject<Set<Long>>("streams_units").orEmpty().associateWith { keptSettings(it).isMainMapVisible }

    /**
     * Each listed unit is reset to DEFAULT rather than removed; the set is dropped afterwards, and
     * channel settings stay as they were.
     */
    override fun clearStreams() {
        storage.getObject<Set<Long>>("streams_units").orEmpty().forEach { session.saveUnitStreamsSettings(it, DEFAULT.toData()) }
        storage.remove("streams_units")
    }

    /**
     * The streaming server is the configured base URL.
     */
    override fun getStreamingServer(): String = ServerConfig.baseUrl()
    /**
     * Streaming counts as enabled until it is set otherwise.
     */
    override fun isStreamingEnabled() = storage.getBoolean("stream_enabled", true)
    override fun setStreamingEnabled(enabled: Boolean) = storage.put("stream_enabled", enabled)
    /**
     * Reflects only this instance's calls to setStreamChannel and stopStreaming.
     */
    override fun isStreamingActive() = active
    override fun stopStreaming() {
        active = false
    }
    override fun isStreamRecording() = storage.getBoolean("stream_recording")
    override fun setStreamRecording(mode: Boolean) = storage.put("stream_recording", mode)
    override fun isStreamMuted() = storage.getBoolean("stream_muted")
    override fun setStreamMuted(isMuted: Boolean) = storage.put("stream_muted", isMuted)
    override fun setStreamQuality(quality: Int) = storage.put("stream_quality", quality)
    override fun setStreamBitrate(bitrate: Int) = storage.put("stream_bitrate", bitrate)
    override fun setStreamPort(port: Int) = storage.put("stream_port", port)
    override fun setStreamTimeout(timeout: Int) = storage.put("stream_timeout", timeout)

    /** Choosing a camera starts streaming. */
    override fun setStreamChannel(channel: Int) {
        // The channel is stored first, then the flag is raised.
        storage.put("stream_channel", channel)
        active = true
    }

    /**
     * A camera with no names map, or no entry in it, gets an empty name; the cameras keep the
     * map's iteration order.
     */
    private fun UnitStreamsSettingsData.toDomain() =
        UnitStreamsSettings(isMainMapVisible, cameras.map { (id, shown) -> StreamCamera(id, names?.get(id).orEmpty(), shown) })

    /**
     * The list is split into two maps keyed by id; when ids repeat, the last camera's visibility
     * and name win, as associate keeps the last pair.
     */
    private fun UnitStreamsSettings.toData() =
        UnitStreamsSettingsData(isMainMapVisible, camerasList.associate { it.id to it.isVisible }, camerasList.associate { it.id to it.name })

    private companion object {
        // The map is shown and there are no cameras: the fallback when nothing is kept, and what
        // clearStreams writes back.
        val DEFAULT = UnitStreamsSettings(true, emptyList())
    }
}
