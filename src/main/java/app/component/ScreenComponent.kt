/*
 * Declares the screens' object graph as an interface that extends AppComponent. Provision methods
 * hand out presenters and view models. The inject methods fill the injected members of views and
 * handlers that are created outside the graph. Its Builder narrows AppComponent's builder so that
 * build answers this wider type, and the screen and navigation modules are given to it before
 * build.
 */
package app.component

import app.modules.NavigationModule
import app.modules.ScreenModule

/**
 * The screens' graph: what [AppComponent] hands out, and every other presenter, view model and
 * view injection that DaggerAppComponent's ScreenComponentImpl builds. One is made per activity
 * from [ComponentProvider.screenComponentBuilder], with the screen and navigation modules.
 */
interface ScreenComponent : AppComponent {
    /**
     * An inject method only sets the injected members of an instance that already exists; the
     * instance is created elsewhere and passed in.
     */
    fun inject(instance: app.ui.tracks.TrackSettingsView)
    /**
     * Whether a provision method answers a new object on each call or a shared one depends on the
     * scope its class has in the graph, not on this declaration.
     */
    fun videoPlaybackPresenter(): app.ui.video.VideoPlaybackPresenter
    fun reportPickerPresenter(): app.picker.ReportPickerPresenter
    fun unitsFilterPresenter(): app.ui.filter.UnitsFilterPresenter
    fun archivePresenter(): app.ui.archive.ArchivePresenter
    fun router(): app.ui.navigation.Router
    fun inject(instance: app.ui.search.SearchView)
    fun aboutPresenter(): app.ui.about.AboutPresenter
    fun geofencesPresenter(): app.ui.geofences.GeofencesPresenter
    fun geofencePresenter(): app.ui.geofence.GeofencePresenter
    fun reportEventsPresenter(): app.picker.ReportEventsPresenter
    fun historyPresenter(): app.ui.history.HistoryPresenter
    fun inject(instance: app.ui.player.PlayerView)
    fun streamingPresenter(): app.ui.streaming.StreamingPresenter
    fun reportSettingsPresenter(): app.picker.ReportSettingsPresenter
    fun inject(instance: app.ui.geofencehandler.GeofenceHandler)
    fun groupEditPresenter(): app.ui.groupedit.GroupEditPresenter
    fun homeViewModel(): app.ui.home.HomeViewModel
    fun notificationHistoryViewModel(): app.ui.notifications.history.NotificationHistoryViewModel
    fun playerPresenter(): app.ui.player.PlayerPresenter
    fun geofenceGroupsPresenter(): app.ui.geofencegroups.GeofenceGroupsPresenter
    fun trackSettingsPresenter(): app.ui.tracks.TrackSettingsPresenter
    fun notificationEditViewModel(): app.ui.notifications.edit.NotificationEditViewModel
    fun reportsPresenter(): app.picker.ReportsPresenter
    fun settingsPresenter(): app.ui.settings.SettingsPresenter
    fun unitDetailsPresenter(): app.ui.units.UnitDetailsPresenter
    fun videoHistoryPresenter(): app.ui.video.VideoHistoryPresenter
    fun streamsPresenter(): app.ui.streams.StreamsPresenter
    fun notificationsViewModel(): app.ui.notifications.list.NotificationsViewModel
    fun unitOverviewPresenter(): app.ui.unitinfo.UnitOverviewPresenter
    /**
     * The home screen, the units handler and the startup handler are injected rather than
     * provided, so they are created outside the graph and only receive their dependencies here.
     */
    fun inject(instance: app.ui.homescreen.HomeScreen)
    fun unitsSettingsPresenter(): app.ui.settings.UnitsSettingsPresenter
    fun notificationIntroViewModel(): app.ui.notifications.intro.NotificationIntroViewModel
    fun streamPlayerPresenter(): app.ui.streams.StreamPlayerPresenter
    fun notificationViewModel(): app.ui.notifications.time.NotificationViewModel
    fun geofenceInfoPresenter(): app.ui.geofenceinfo.GeofenceInfoPresenter
    fun unitDataPresenter(): app.ui.unitdata.UnitDataPresenter
    fun unitDataEditPresenter(): app.ui.unitdata.UnitDataEditPresenter
    fun accountPresenter(): app.ui.account.AccountPresenter
    fun streamSettingsPresenter(): app.ui.streamsettings.StreamSettingsPresenter
    fun mainPresenter(): app.ui.navigation.MainPresenter
    fun geofenceGroupEditPresenter(): app.ui.geofencegroups.GeofenceGroupEditPresenter
    fun routeViewModel(): app.ui.route.RouteViewModel
    fun unitCardPresenter(): app.ui.unitcard.UnitCardPresenter
    fun mapPresenter(): app.ui.map.MapPresenter
    fun inject(instance: app.ui.photo.PhotoPresentation)
    fun inject(instance: app.ui.preferences.PreferencesView)
    fun messagesPresenter(): app.ui.messages.MessagesPresenter
    fun sessionPresenter(): app.ui.session.SessionPresenter
    fun notificationSettingsViewModel(): app.ui.notifications.settings.NotificationSettingsViewModel
    fun groupInfoPresenter(): app.ui.groupinfo.GroupInfoPresenter
    fun playerControlsPresenter(): app.ui.player.PlayerControlsPresenter
    fun inject(instance: app.ui.unitslist.UnitsHandler)
    fun groupUnitsPresenter(): app.ui.groupunits.GroupUnitsPresenter
    fun eventsPresenter(): app.ui.events.EventsPresenter
    fun inject(instance: app.ui.startup.StartupHandler)
    fun sensorsPresenter(): app.ui.sensors.SensorsPresenter

    /**
     * Each override only narrows the return type, so chained builder calls stay on this Builder
     * and build gives the full screen graph without a cast.
     */
    interface Builder : AppComponent.Builder {
        override fun screenModule(screenModule: ScreenModule): Builder
        override fun navigationModule(navigationModule: NavigationModule): Builder
        override fun build(): ScreenComponent
    }
}
