package app.component

import app.videofiles.VideoFilesPresenterImpl
import app.unitinfo.UnitInfoPresenterImpl
import app.modules.NavigationModule
import app.modules.ScreenModule
import app.ui.geofence.GeofenceEditPresenter
import app.ui.groups.GroupsPresenter
import app.ui.notifications.alarm.AlarmNotificationViewModel
import app.ui.notifications.camera.CameraNotificationViewModel
import app.ui.notifications.camera.ProfileNotificationViewModel
import app.ui.notifications.geofence.GeoFenceNotificationViewModel
import app.ui.notifications.geofences.GeofencePickerViewModel
import app.ui.notifications.selection.ParamMessageSelectionViewModel
import app.ui.notifications.speed.SpeedNotificationViewModel
import app.ui.unit.UnitViewModel
import app.ui.units.UnitsPresenter
import com.jalberix.bravaro.presentation.support.views.AddressTextView
import com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsController
import com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsViewModel
import notifications.paraminmessage.ParamMessageNotificationViewModel

/**
 * Entry points into the app graph. Each get method hands out one object of its return type, and
 * each inject method takes an instance that already exists and returns nothing.
 */
interface AppComponent {

    /**
     * This returns a GeoFenceNotificationViewModel. Here and below, the names are the graph's
     * (ScreenComponent, built by DaggerAppComponent).
     */
    fun geoFenceNotificationViewModel(): GeoFenceNotificationViewModel

    fun alarmNotificationViewModel(): AlarmNotificationViewModel

    fun mapSettingsViewModel(): MapSettingsViewModel

    fun geofenceEditPresenter(): GeofenceEditPresenter

    fun paramMessageNotificationViewModel(): ParamMessageNotificationViewModel

    fun videoFilesPresenter(): VideoFilesPresenterImpl

    fun inject(view: MapSettingsController)

    fun unitsPresenter(): UnitsPresenter

    fun inject(view: AddressTextView)

    fun unitInfoPresenter(): UnitInfoPresenterImpl

    /**
     * This returns the unit list view model of the notification flow.
     */
    fun profileNotificationViewModel(): ProfileNotificationViewModel

    fun speedNotificationViewModel(): SpeedNotificationViewModel

    fun groupsPresenter(): GroupsPresenter

    fun paramMessageSelectionViewModel(): ParamMessageSelectionViewModel

    /**
     * This returns the geofence selection view model of the notification flow.
     */
    fun geofencePickerViewModel(): GeofencePickerViewModel

    fun unitViewModel(): UnitViewModel

    /**
     * This returns the unit and group selection view model of the notification flow.
     */
    fun cameraNotificationViewModel(): CameraNotificationViewModel

    /**
     * Component Builder
     */
    interface Builder {
        /**
         * Each module setter returns the Builder, so the calls chain before build().
         */
        fun screenModule(screenModule: ScreenModule): Builder
        fun navigationModule(navigationModule: NavigationModule): Builder
        fun build(): AppComponent
    }

}
