/*
 * Each alias is only another name for the same class, so objects pass between code using either
 * name with no conversion. Renaming a target class means updating its alias here.
 */
package app.usecases

/*
 * The unit info presenter's names for the use cases that the graph builds and passes to it
 * (DaggerAppComponent.unitInfoPresenter, in the presenter's parameter order).
 */

typealias GetUnitUseCase = app.usecase.UnitReportUseCase

typealias UpdateSensorsInfoUseCase = app.usecase.PositionObserveUseCase

typealias PrepareUnitInfoUseCase = app.usecase.ServiceLocation

typealias AnalyticsPostEventUseCase = app.usecase.LogEventUseCase

typealias SetInfoSectionsUseCase = app.usecase.TimeFormatUseCase

typealias IsNeedToShowInfoTooltipUseCase = app.usecase.TripViewEvent

typealias SetDoNotShowInfoTooltipUseCase = app.usecase.MeasureUnitsUseCase
