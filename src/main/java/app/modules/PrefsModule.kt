/*
 * Builds the storage and network layers and the data sources over them. Every local source is
 * constructed from a Storage made from a Context, and every remote source from an ApiClient.
 * AppSettings and Preferences are both Preferences objects over a Storage. Nothing here is cached,
 * and each method constructs a new object from its arguments. So whether sources share one Storage
 * or one ApiClient depends on what the graph passes in.
 */
package app.modules

import android.content.Context
import app.account.AccountRemoteSource
import app.commands.CommandLocalSource
import app.expiration.ExpirationLocalSource
import app.geofences.GeofenceLocalSource
import app.geofences.GeofenceRemoteSource
import app.network.ApiClient
import app.prefs.Preferences
import app.properties.PropertyLocalSource
import app.properties.PropertyRemoteSource
import app.remote.SessionRemoteSource
import app.reports.ReportLocalSource
import app.reports.ReportRemoteSource
import app.session.SessionLocalSource
import app.settings.AppSettings
import app.settings.SettingsRemoteSource
import app.storage.Storage
import app.strings.StringsLocalSource
import app.sync.SyncLocalSource
import app.sync.SyncRemoteSource
import app.tracks.TrackRemoteSource
import app.unitdata.UnitDataLocalSource
import app.unitdata.UnitDataRemoteSource
import app.unitevents.UnitEventsRemoteSource
import app.units.UnitLocalSource
import app.units.UnitRemoteSource
import app.vehicles.VehicleLocalSource
import app.vehicles.VehicleRemoteSource
import app.video.VideoFilesRemoteSource

/** The device's storage, the server client, and the local and remote sources over them. */
class PrefsModule {
    /**
     * Storage is the root of every local source below, and it needs a Context, which AppModule
     * provides.
     */
    fun provideStorage(context: Context): Storage = Storage(context)
    /**
     * AppSettings is met by a Preferences object. Each call makes one distinct from what
     * providePreferences returns, though both wrap the Storage they are given.
     */
    fun provideSettings(storage: Storage): AppSettings = Preferences(storage)
    /**
     * A new Preferences on each call, over the given Storage.
     */
    fun providePreferences(storage: Storage): Preferences = Preferences(storage)
    /**
     * Takes no arguments. Every remote source below is built from whichever ApiClient instance is
     * passed to it.
     */
    fun provideApiClient(): ApiClient = ApiClient()
    /**
     * Each local source takes only the Storage argument and no ApiClient.
     */
    fun provideVehicleLocalSource(storage: Storage): VehicleLocalSource = VehicleLocalSource(storage)
    fun provideGeofenceLocalSource(storage: Storage): GeofenceLocalSource = GeofenceLocalSource(storage)
    fun provideUnitLocalSource(storage: Storage): UnitLocalSource = UnitLocalSource(storage)
    fun provideReportLocalSource(storage: Storage): ReportLocalSource = ReportLocalSource(storage)
    fun provideSessionLocalSource(storage: Storage): SessionLocalSource = SessionLocalSource(storage)
    fun providePropertyLocalSource(storage: Storage): PropertyLocalSource = PropertyLocalSource(storage)
    fun provideCommandLocalSource(storage: Storage): CommandLocalSource = CommandLocalSource(storage)
    fun provideSyncLocalSource(storage: Storage): SyncLocalSource = SyncLocalSource(storage)
    fun provideStringsLocalSource(storage: Storage): StringsLocalSource = StringsLocalSource(storage)
    fun provideUnitDataLocalSource(storage: Storage): UnitDataLocalSource = UnitDataLocalSource(storage)
    fun provideExpirationLocalSource(storage: Storage): ExpirationLocalSource = ExpirationLocalSource(storage)
    /**
     * Each remote source is constructed from the ApiClient alone.
     */
    fun provideVehicleRemoteSource(apiClient: ApiClient): VehicleRemoteSource = VehicleRemoteSource(apiClient)
    fun provideGeofenceRemoteSource(apiClient: ApiClient): GeofenceRemoteSource = GeofenceRemoteSource(apiClient)
    fun provideUnitRemoteSource(apiClient: ApiClient): UnitRemoteSource = UnitRemoteSource(apiClient)
    fun provideSettingsRemoteSource(apiClient: ApiClient): SettingsRemoteSource = SettingsRemoteSource(apiClient)
    fun provideVideoFilesRemoteSource(apiClient: ApiClient): VideoFilesRemoteSource = VideoFilesRemoteSource(apiClient)
    fun provideSessionRemoteSource(apiClient: ApiClient): SessionRemoteSource = SessionRemoteSource(apiClient)
    fun providePropertyRemoteSource(apiClient: ApiClient): PropertyRemoteSource = PropertyRemoteSource(apiClient)
    fun provideSyncRemoteSource(apiClient: ApiClient): SyncRemoteSource = SyncRemoteSource(apiClient)
    fun provideAccountRemoteSource(apiClient: ApiClient): AccountRemoteSource = AccountRemoteSource(apiClient)
    fun provideUnitDataRemoteSource(apiClient: ApiClient): UnitDataRemoteSource = UnitDataRemoteSource(apiClient)
    fun provideReportRemoteSource(apiClient: ApiClient): ReportRemoteSource = ReportRemoteSource(apiClient)
    fun provideTrackRemoteSource(apiClient: ApiClient): TrackRemoteSource = TrackRemoteSource(apiClient)
    /**
     * The last remote source, built the same way as the ones above it.
     */
    fun provideUnitEventsRemoteSource(apiClient: ApiClient): UnitEventsRemoteSource = UnitEventsRemoteSource(apiClient)
}
