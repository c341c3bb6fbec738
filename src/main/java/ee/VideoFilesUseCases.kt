/*
 * Declares only type aliases. Each name resolves to a type in app.usecase.video, so code written
 * against these names uses those types directly, with no wrapper or conversion.
 */
package ee

/*
 * The video files presenter's names for the use cases that the graph builds and passes to it
 * (DaggerAppComponent.videoFilesPresenter, in the presenter's parameter order).
 */

typealias LoadUnitLocations = app.usecase.video.VideoSessionUseCase

typealias GetPositionForFiles = app.usecase.video.VideoUnitsUseCase

typealias SaveVideoFilesVisibilitySettings = app.usecase.video.VideoStreamUpdate

typealias GetCameraVisibilitySettings = app.usecase.video.VideoStreamUseCase

typealias ListenUnitLocation = app.usecase.video.EventViewEvent
