/*
 * Implements VideoFilesPresenter by passing each call to an injected use case or to the navigator,
 * and sends results to the attached StreamsSettingsView through dispatchView. Location loading and
 * analytics posting are subscribed with empty handlers, so only their side effects matter.
 * Visibility settings are read synchronously and then shown each time the unit location stream
 * emits a success value.
 */
package app.videofiles

import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.ui.navigation.Router
import com.bluelinelabs.conductor.RouterTransaction
import ee.GetCameraVisibilitySettings
import ee.GetPositionForFiles
import ee.ListenUnitLocation
import ee.LoadUnitLocations
import ee.SaveVideoFilesVisibilitySettings
import kh.toUnitModel
import ld.AnalyticsPostEvent
import ld.GetVideoUnitForMap
import lh.UnitModel
import lh.VideoFilesModel

class VideoFilesPresenterImpl(
        private val getVideoUnitForMap: GetVideoUnitForMap,
        private val subscriber: PostExecutionThread,
        private val navigator: Router,
        private val loadUnitLocations: LoadUnitLocations,
        private val getPositionForFiles: GetPositionForFiles,
        private val saveVideoFilesVisibilitySettings: SaveVideoFilesVisibilitySettings,
        private val getVideoFilesCameraVisibilitySettings: GetCameraVisibilitySettings,
        private val analyticsPostEvent: AnalyticsPostEvent,
        private val listenUnitLocation: ListenUnitLocation
) : BasePresenter<StreamsSettingsView>(subscriber), VideoFilesPresenter {

    override fun openVideoFiles(videoFilesModel: VideoFilesModel, unit: UnitModel, showMap: Boolean, currentProgress: Int, isPlaying: Boolean) {
        // Passes the current progress and the playing flag on to the full-screen controller.
        navigator.pushController(RouterTransaction.with(VideoFilesFullScreenController(videoFilesModel, unit, showMap, currentProgress, isPlaying)))
    }

    override fun loadUnitLocations(unitBravaroId: Long, startTimestamp: Long, endTimestamp: Long) {
        loadUnitLocations.load(unitBravaroId, startTimestamp, endTimestamp).subscribe {  }
    }

    override fun saveVisibilitySettings(unitId: Long, fileTimestamp: String, settings: UnitStreamsSettings) {
        saveVideoFilesVisibilitySettings.save(unitId, fileTimestamp, settings)
    }

    override fun showUnitOnMap(unitId: Long) {
        // The !! throws if no unit is available for the map; the unit's model then takes the
        // position looked up for unitId.
        val unit = getVideoUnitForMap.get()!!
        val unitModel = unit.toUnitModel()
        val position = getPositionForFiles.get(unitId)
        unitModel.position = position
        // When no position exists for this unit id, the view is not told to show anything.
        if (unitModel.position == null) return
        dispatchView { it.showUnit(unitModel) }
    }

    override fun trackEvent(name: String) {
        analyticsPostEvent.post(AnalyticsEvent(name)).subscribe {  }
    }

    override fun getVisibilitySettings(unitId: Long, fileTimestamp: String, isForAllCameras: Boolean) {
        val streamsSettings: UnitStreamsSettings = getVideoFilesCameraVisibilitySettings.get(unitId, fileTimestamp)
        // The settings are read before subscribing, so every emission shows the same snapshot.
        // Only the second fold branch acts; the first ignores its value.
        listenUnitLocation.listen(unitId, true).subscribe {
            it.fold({  }, {
                val unit = getVideoUnitForMap.get()
                val unitModel = unit?.toUnitModel()
                // The view gets the settings only while a unit for the map exists, and
                // isForAllCameras is passed as the channel-chosen flag.
                dispatchView { view ->
                    if (unitModel != null) {
                        view.showStreamsSettings(streamsSettings, isForAllCameras)
                    }
                }
            })
        }
    }
}
