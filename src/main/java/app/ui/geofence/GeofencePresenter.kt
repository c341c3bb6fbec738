/*
 * Turns a circle drawn on the map into a geofence. It works out the circle's area and perimeter
 * itself, saves the details, and reports the outcome as a boolean.
 */
package app.ui.geofence

import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.DateRangeUseCase
import app.usecase.EventSync
import app.usecase.LogEventUseCase
import app.usecase.geofence.GeofenceAreaUseCase
import app.usecase.geofence.GeofenceSaveUseCase
import app.usecase.geofence.GeofenceShapeUseCase
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import kotlin.math.PI

/** The new-geofence screen's presenter (geofences.ui.GeoFenceCreateController): saves the circle drawn over the map. */
class GeofencePresenter(
    private val router: Router,
    private val geofenceAreaUseCase: GeofenceAreaUseCase,
    private val geofenceShapeUseCase: GeofenceShapeUseCase,
    private val geofenceSaveUseCase: GeofenceSaveUseCase,
    private val eventSync: EventSync,
    private val dateRangeUseCase: DateRangeUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val postExecutionThread: PostExecutionThread
) {
    /**
     * Creates a circle geofence of [radius] metres around [center] in resource [resourceId];
     * [onResult] hears on the main thread whether the server created it.
     */
    fun createCircle(resourceId: Long, name: String, color: String?, center: Pair<Double, Double>, radius: Double, onResult: (Boolean) -> Unit) {
        // The area is πr² and the perimeter is 2πr, so a radius of 100 gives about 31,416 and
        // 628.3.
        val details = GeoFenceDetails(resourceId, 0, name, PI * radius * radius, 2 * PI * radius, 0, center, color)
        // A failure reports false, and so does a success carrying null; only a non-null saved
        // result reports true.
        geofenceSaveUseCase.execute(details).subscribe { result ->
            onResult(result.fold({ false }, { it != null }))
        }
    }
}
