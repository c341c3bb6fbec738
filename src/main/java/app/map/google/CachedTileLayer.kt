/*
 * Puts a DiskLruCache in front of another TileProvider. getTile first tries the cache entry for
 * the layer, zoom and coordinates. On a miss it asks provider and writes the tile back. Entry slot
 * 0 is a file of tile bytes, and slots 1 and 2 hold width and height as text. For example, name
 * "Roads" at zoom 12, x 5, y 7 gives key "roads_12_5_7".
 */
package app.map.google

import com.bumptech.glide.disklrucache.DiskLruCache
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.IOException

/**
 * A tile layer that keeps the tiles of [provider] in the disk [cache], under [name] (the layer),
 * and loads a tile only when the cache lacks it. An entry holds the tile's bytes, width and height.
 */
class CachedTileLayer(
    private val name: String,
    private val provider: TileProvider,
    private val cache: DiskLruCache
) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        // Cache keys allow only [a-z0-9_-].
        val key = "${name}_${zoom}_${x}_$y".lowercase()
        try {
            // A hit returns without calling provider. An IOException while reading falls through
            // to a fresh load below.
            cache.get(key)?.let { value ->
                return Tile(value.getString(1).toInt(), value.getString(2).toInt(), value.getFile(0).readBytes())
            }
        } catch (e: IOException) {
        } catch (e: IllegalStateException) {
            // The cache was closed with the map view.
            return provider.getTile(x, y, zoom)
        }
        val tile = provider.getTile(x, y, zoom)
        val data = tile?.data
        // NO_TILE and tiles without data are returned but never written, so provider is asked for
        // them again next time.
        if (tile != null && tile !== TileProvider.NO_TILE && data != null) {
            try {
                // edit may return null, and then the tile is returned without being cached.
                cache.edit(key)?.apply {
                    getFile(0).writeBytes(data)
                    set(1, tile.width.toString())
                    set(2, tile.height.toString())
                    commit()
                }
            } catch (e: IOException) {
            } catch (e: IllegalStateException) {
            }
        }
        return tile
    }
}
