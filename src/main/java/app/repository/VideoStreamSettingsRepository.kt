/*
 * Stores stream settings: UnitStreamsSettings per unit and per channel, global streaming flags,
 * and values such as quality, bitrate, port, timeout, channel, recording and mute. It also offers
 * a call to stop streaming.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings

interface VideoStreamSettingsRepository {
    fun getStreamsSettings(unitId: Long): UnitStreamsSettings
    fun isStreamingEnabled(): Boolean
    fun getStreamingServer(): String
    /**
     * The channel is a String here, while setStreamChannel takes an Int.
     */
    fun getStreamsSettingsForChannel(unitId: Long, channel: String): UnitStreamsSettings
    fun isStreamingActive(): Boolean
    fun setStreamQuality(quality: Int)
    fun clearStreams()
    /**
     * Maps each unit id to a Boolean rather than to full settings.
     */
    fun getAllStreamsSettings(): Map<Long, Boolean>
    fun setStreamBitrate(bitrate: Int)
    fun isStreamRecording(): Boolean
    fun stopStreaming()
    fun setStreamChannel(channel: Int)
    fun setStreamPort(port: Int)
    fun setStreamingEnabled(enabled: Boolean)
    fun isStreamMuted(): Boolean
    fun saveStreamsSettings(unitId: Long, streamsSettings: UnitStreamsSettings)
    fun setStreamRecording(mode: Boolean)
    /**
     * The per-channel form of saveStreamsSettings, keyed by both unit and channel.
     */
    fun saveChannelSettings(unitId: Long, channel: String, streamSettings: UnitStreamsSettings)
    fun setStreamTimeout(timeout: Int)
    fun setStreamMuted(isMuted: Boolean)

    /**
     * Saves map settings on this device (settings.MapSettingsStore): the layer, the feature mask
     * and the zoom buttons; a null one keeps what is saved.
     */
    fun saveMapSettings(layerId: Int?, featureFlags: Int?, showZoomButtons: Boolean?)
}
