/*
 * Builds each tile URL of the Yandex MapKit geofence layer by filling the X, Y and G placeholders
 * of one template.
 */
package app.map3

import app.map2.TileUrlBuilder
import com.yandex.mapkit.tiles.UrlProvider

/** The tiles of the server's geofence layer for the Yandex map, at the addresses TileUrlBuilder gives. */
class GeofenceUrlProvider(private val baseUrl: String, private val sessionId: String) : UrlProvider {

    /**
     * The template is built again on every call. Zoom 15 gives {G} = 2, and zoom 17 gives 0.
     */
    override fun formatUrl(x: Int, y: Int, zoom: Int): String =
        (TileUrlBuilder.getAdUrl(baseUrl) + TileUrlBuilder.getGeofenceUrl(sessionId))
            .replace("{X}", x.toString())
            .replace("{Y}", y.toString())
            // zoom level counted down from 17, as on the Google map
            .replace("{G}", (17 - zoom).toString())
}
