/*
 * Checks the tile address TileUrlBuilder gives each map layer type, and how layer ids are
 * resolved, mapped to types and named from resources. url() joins the base address and the tile
 * path for a fixed server and the session "abc". The default locale and the stored map provider
 * change the results, so the tests set them in order and the locale is put back afterwards.
 */
package app.map2

import android.content.Context
import app.map.BaseMapController.Companion.MapProvider
import app.map3.GeofenceUrlProvider
import layers.MapLayerType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.MapSettingsStore
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TileUrlBuilderTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Locale.setDefault is JVM-wide, so the starting locale is kept and restored after each test.
     */
    private val locale = Locale.getDefault()
    private val server = "https://srv.example"

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    private fun url(layer: MapLayerType, density: Float = 1f, layerId: Long = 0L) =
        TileUrlBuilder(layer).run { getBaseUrl(server) + getTilePath("abc", density, layerId) }

    @Test
    fun eachLayerHasItsTileAddress() {
        // Density 2.75 puts density=4 in the query, and layer id 42 becomes the path segment
        // before tile.png.
        assertEquals("$server/gis_render/{X}_{Y}_{Z}/42/tile.png?density=4&f=512&sid=abc", url(MapLayerType.JALBERIX_MAPS, 2.75f, 42))
        // Density buckets: up to 1.5 is 2, anything past 4 falls back to 1.
        assertEquals("$server/gis_render/{X}_{Y}_{Z}/0/tile.png?density=2&f=512&sid=abc", url(MapLayerType.JALBERIX_MAPS, 1.2f))
        assertEquals("$server/gis_render/{X}_{Y}_{Z}/0/tile.png?density=1&f=512&sid=abc", url(MapLayerType.JALBERIX_MAPS, 5f))
        assertEquals("$server/adfurl1/avl_render/{X}_{Y}_{G}/abc.png", url(MapLayerType.JALBERIX_GEOFENCES, 3f, 42))
        // The Yandex map's geofence tiles: the same address, G counted down from zoom 17.
        assertEquals("$server/adfurl1/avl_render/3_5_5/abc.png", GeofenceUrlProvider(server, "abc").formatUrl(3, 5, 12))
        assertEquals("http://a.tile.openstreetmap.org/{Z}/{X}/{Y}.png", url(MapLayerType.OSM))
        // The Google addresses take hl from the default locale: English adds no gl, while az adds
        // gl=AZ.
        Locale.setDefault(Locale.ENGLISH)
        assertEquals("http://mt1.google.com/vt/lyrs=s&hl=en&x={X}&y={Y}&z={Z}", url(MapLayerType.GOOGLE_MAPS_SATELLITE))
        Locale.setDefault(Locale("az"))
        assertEquals("http://mt1.google.com/vt/lyrs=y&hl=az&gl=AZ&x={X}&y={Y}&z={Z}", url(MapLayerType.GOOGLE_MAPS_HYBRID))
        // Yandex has no tile address, so both parts are empty.
        assertEquals("", url(MapLayerType.YANDEX))
        assertEquals(listOf(20, 20, 18, 18), listOf(MapLayerType.GOOGLE_MAPS_TERRAIN, MapLayerType.YANDEX, MapLayerType.OSM, MapLayerType.JALBERIX_MAPS).map { TileUrlBuilder.getMaxZoom(it) })
    }

    @Test
    fun aLayerIsKeptOrReplacedByTheProvidersDefaultAndNamedFromTheArrays() {
        // null resolves to 6; 3, 5 and 7 are kept as given.
        assertEquals(listOf(6, 3, 5, 7), listOf(null, 3, 5, 7).map { TileUrlBuilder.resolveLayerId(it, context) })
        // An unknown layer becomes the provider's own: the server's maps, or Google's under Google.
        assertEquals(6, TileUrlBuilder.resolveLayerId(99, context))
        // Setting the provider in the store changes how the same unknown id resolves, so this must
        // follow the check under the default provider.
        MapSettingsStore(context).mapProvider = MapProvider.MAP_GOOGLE
        assertEquals(1, TileUrlBuilder.resolveLayerId(99, context))
        assertEquals(MapLayerType.JALBERIX_MAPS, TileUrlBuilder.fromLayerId(42))

        val resources = context.resources
        assertEquals(listOf(6, 1, 2, 3, 4, 5, 7), TileUrlBuilder.getAvailableLayerIds(resources))
        // The unknown id 99 gets the same name as 6.
        assertEquals(
            listOf("WebGIS", "Google Maps", "Google Hybrid", "Yandex Maps", "WebGIS"),
            listOf(6, 1, 4, 7, 99).map { TileUrlBuilder.getLayerName(it, resources) }
        )
    }
}
