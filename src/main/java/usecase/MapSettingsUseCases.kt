/*
 * Gives four use-case classes built by the graph the names the map settings view model uses for
 * them; each alias is the same type, with nothing wrapped.
 */
package usecase

/*
 * The map settings view model's names for the use cases that the graph builds and passes to it
 * (DaggerAppComponent.mapSettingsViewModel, in the view model's parameter order).
 */

typealias AnalyticsPostEventUseCase = app.usecase.LogEventUseCase

typealias GetMonitoringUnitsCountUseCase = app.usecase.ReportUseCase

typealias LoadSettingsUseCase = app.usecase.TimeZoneService

typealias SaveSettingsUseCase = app.usecase.StreamAnalyticsUseCase
