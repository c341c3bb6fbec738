package app.component

import app.map2.MapStreamingComponent
import app.picker.DownloadComponent
import app.picker.NotificationComponent
import app.picker.SessionComponent
import app.picker.StorageComponent
import app.picker2.EngineComponent
import app.picker2.PreferencesComponent
import app.picker2.UnitVideoController
import app.videofiles.NavigationComponent
import app.videofiles.TimeComponent
import app.videofiles.VideoFilesPresenterImpl
import app.streams.FormatComponent
import app.streams.PushComponent
import app.units2.UnitComponent
import app.units2.UnitsPresenterImpl
import app.unitinfo.UnitInfoPresenterImpl
import app.navigation.NavigationAppsSheet
import app.units.unitedit.TrackingHandler
import app.geofence.ConfigComponent
import app.map.BillingComponent
import app.settings.screen.BatteryComponent
import app.zones.list.ThemeComponent
import ui.settings.unitinfo.DataComponent
import ui.settings.unitinfo.UnitInfoSettingsPresenter
import com.jalberix.bravaro.presentation.support.views.AddressTextView
import com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsController
import com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsViewModel
import geofences.ui.GeoFencesComponent
import app.reports.ReportsComponent
import app.reports.TripComponent
import app.clock.ClockComponent
import app.clock.DialogComponent
import app.support.SupportComponent
import app.di.AppModule
import app.di.NetworkModule
import app.files.FileComponent
import app.logs.LogComponent
import app.logs.RouterComponent
import app.geofencenotification.GeoFenceNotificationViewModel
import app.alarmnotification.AlarmNotificationViewModel
import app.places.PlacesComponent
import app.calendar.CalendarComponent
import app.calendar.LimitComponent
import app.events.EventHandler
import app.messaging.MessagingComponent
import app.location.LocationComponent
import app.menu.MenuComponent
import notifications.paraminmessage.ParamMessageNotificationViewModel
import app.dialogs.DialogHandler
import app.device.DeviceComponent
import app.cache.CacheComponent
import app.alarms.AlarmComponent
import app.alarms.GroupComponent
import app.drawer.DrawerHandler
import app.search.SearchComponent
import app.unitcard.UnitCardComponent
import app.resources.ResourceComponent
import unitselection.UnitListViewModel
import unitselection.UnitSelectionViewModel
import app.speech.SpeechComponent
import app.speednotification.SpeedNotificationViewModel
import app.network.NetworkComponent
import app.sharing.SharingComponent
import app.permissions.PermissionComponent
import app.markers.MarkerComponent
import app.parammessageselection.ParamMessageSelectionViewModel
import app.vibration.VibrationComponent
import app.geofenceselection.GeoFenceSelectionViewModel
import app.unit.UnitViewModel
import app.fuel.FuelComponent
import app.alerts.AlertHandler
import app.video.VideoComponent
import app.timezone.TimezoneComponent
import app.reporthandler.ReportHandler
import app.bluetooth.BluetoothComponent
import app.analytics.AnalyticsComponent

/**
 * Entry points into the app graph. Each get method hands out one object of its return type, and
 * each inject method takes an instance that already exists and returns nothing.
 */
interface AppComponent {


    /**
     * The passed presenter is the object set up here, because nothing is returned.
     */
    fun injectPresenter(presenter: UnitInfoSettingsPresenter)

    fun getUnitComponent(): UnitComponent

    fun getNavigationComponent(): NavigationComponent

    fun getLocationComponent(): LocationComponent

    fun getSessionComponent(): SessionComponent

    fun getPlacesComponent(): PlacesComponent

    fun getSupportComponent(): SupportComponent

    /**
     * This returns a GeoFenceNotificationViewModel. Here and below, choose a method by its return
     * type, because names and returned types often differ.
     */
    fun getAddressComponent(): GeoFenceNotificationViewModel

    /**
     * This returns an AlarmNotificationViewModel.
     */
    fun getMapComponent(): AlarmNotificationViewModel

    fun getMapSettingsComponent(): MapSettingsViewModel

    fun getCalendarComponent(): CalendarComponent

    fun injectEventHandler(handler: EventHandler)

    fun getMessagingComponent(): MessagingComponent

    /**
     * This returns a GeoFencesComponent.
     */
    fun getAccountComponent(): GeoFencesComponent

    fun getReportsComponent(): ReportsComponent

    fun getStorageComponent(): StorageComponent

    /**
     * This returns a ParamMessageNotificationViewModel.
     */
    fun getGeofenceComponent(): ParamMessageNotificationViewModel

    fun getMenuComponent(): MenuComponent

    /**
     * This takes a UnitVideoController. StreamingComponent has its own injectStreamingView, for
     * StreamingView.
     */
    fun injectStreamingView(view: UnitVideoController)

    fun getStreamingComponent(): MapStreamingComponent

    fun getNotificationComponent(): NotificationComponent

    fun injectDialogHandler(handler: DialogHandler)

    fun getThemeComponent(): ThemeComponent

    /**
     * This returns a VideoFilesPresenterImpl.
     */
    fun getUserComponent(): VideoFilesPresenterImpl

    fun getDeviceComponent(): DeviceComponent

    fun getCacheComponent(): CacheComponent

    fun getPreferences(): PreferencesComponent

    fun getAlarmComponent(): AlarmComponent

    fun getDataComponent(): DataComponent

    fun injectMapSettingsView(view: MapSettingsController)

    fun getConfigComponent(): ConfigComponent

    fun getDownloadComponent(): DownloadComponent

    fun getLogComponent(): LogComponent

    /**
     * This returns a UnitsPresenterImpl.
     */
    fun getSyncComponent(): UnitsPresenterImpl

    fun getTimeComponent(): TimeComponent

    fun getPushComponent(): PushComponent

    fun getAnalyticsComponent(): AnalyticsComponent

    fun getBillingComponent(): BillingComponent

    fun injectAddressView(view: AddressTextView)

    fun injectDrawerHandler(handler: DrawerHandler)

    fun getRouterComponent(): RouterComponent

    fun getSearchComponent(): SearchComponent

    fun getFormatComponent(): FormatComponent

    fun getUnitCardComponent(): UnitCardComponent

    /**
     * This returns a UnitInfoPresenterImpl.
     */
    fun getLocaleComponent(): UnitInfoPresenterImpl

    fun getResourceComponent(): ResourceComponent

    /**
     * This returns a UnitListViewModel.
     */
    fun getImageComponent(): UnitListViewModel

    fun getClockComponent(): ClockComponent

    fun getDialogComponent(): DialogComponent

    fun getSpeechComponent(): SpeechComponent

    fun getFileComponent(): FileComponent

    fun getLimitComponent(): LimitComponent

    /**
     * This returns a SpeedNotificationViewModel.
     */
    fun getWebComponent(): SpeedNotificationViewModel

    fun getGroupComponent(): GroupComponent

    fun getNetworkComponent(): NetworkComponent

    fun getSharingComponent(): SharingComponent

    fun getPermissionComponent(): PermissionComponent

    fun injectTrackingHandler(handler: TrackingHandler)

    /**
     * This takes a NavigationAppsSheet.
     */
    fun injectMapController(controller: NavigationAppsSheet)

    fun getMarkerComponent(): MarkerComponent

    /**
     * This returns a ParamMessageSelectionViewModel.
     */
    fun getSoundComponent(): ParamMessageSelectionViewModel

    fun getVibrationComponent(): VibrationComponent

    /**
     * This returns a GeoFenceSelectionViewModel.
     */
    fun getRouteComponent(): GeoFenceSelectionViewModel

    fun getBatteryComponent(): BatteryComponent

    /**
     * This returns a UnitViewModel.
     */
    fun getSensorComponent(): UnitViewModel

    fun getFuelComponent(): FuelComponent

    fun getEngineComponent(): EngineComponent

    fun getTripComponent(): TripComponent

    fun injectAlertHandler(handler: AlertHandler)

    fun getVideoComponent(): VideoComponent

    fun getTimezoneComponent(): TimezoneComponent

    /**
     * This returns a UnitSelectionViewModel.
     */
    fun getPhotoComponent(): UnitSelectionViewModel

    fun injectReportHandler(handler: ReportHandler)

    fun getBluetoothComponent(): BluetoothComponent

    /**
     * Component Builder
     */
    interface Builder {
        /**
         * Each module setter returns the Builder, so the calls chain before build().
         */
        fun appModule(appModule: AppModule): Builder
        fun networkModule(networkModule: NetworkModule): Builder
        fun build(): AppComponent
    }

}
