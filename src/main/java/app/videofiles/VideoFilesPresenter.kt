/*
 * Presenter contract for a StreamsSettingsView that covers full-screen file navigation, unit
 * locations, per-file visibility settings, map display and analytics events.
 */
package app.videofiles

import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import lh.UnitModel
import lh.VideoFilesModel
import mvp.Presenter

interface VideoFilesPresenter : Presenter<StreamsSettingsView> {

    fun openVideoFiles(videoFilesModel: VideoFilesModel, unit: UnitModel, showMap: Boolean, currentProgress: Int, isPlaying: Boolean)

    fun loadUnitLocations(unitBravaroId: Long, startTimestamp: Long, endTimestamp: Long)

    fun saveVisibilitySettings(unitId: Long, fileTimestamp: String, settings: UnitStreamsSettings)

    fun showUnitOnMap(unitId: Long)

    fun trackEvent(name: String)

    /**
     * isForAllCameras defaults to false, so callers may pass only the unit id and the file
     * timestamp.
     */
    fun getVisibilitySettings(unitId: Long, fileTimestamp: String, isForAllCameras: Boolean = false)
}
