/*
 * Field-injects six view classes through one inject overload each: the streaming views, the unit
 * status view, the map image view, the geofence toolbar and the backdrop.
 */
package app.component

import app.ui.geofence.GeofenceToolbarView
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingView
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingViewFullScreen
import app.ui.geofenceinfo.BackdropView
import app.ui.map.MapImageView
import app.ui.units.UnitStatusView

/**
 * This graph is separate from AppComponent and is reached through
 * ComponentProvider.streamingComponentBuilder.
 */
interface StreamingComponent {
    fun inject(fullScreenView: StreamingViewFullScreen)
    fun inject(statusView: UnitStatusView)
    fun inject(imageView: MapImageView)
    fun inject(toolbarView: GeofenceToolbarView)
    fun inject(backdropView: BackdropView)
    fun inject(streamingView: StreamingView)

    /**
     * Takes no modules, so a caller gets a builder, calls build, then passes the view to inject.
     */
    interface Builder {
        fun build(): StreamingComponent
    }
}
