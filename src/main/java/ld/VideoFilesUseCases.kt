/*
 * Aliases only: each name is the same type as its target, used interchangeably.
 */
package ld

/*
 * The video files presenter's names for the use cases that the graph builds and passes to it
 * (DaggerAppComponent.videoFilesPresenter, in the presenter's parameter order).
 */

typealias GetVideoUnitForMap = app.usecase.FilterUseCase

typealias AnalyticsPostEvent = app.usecase.LogEventUseCase
