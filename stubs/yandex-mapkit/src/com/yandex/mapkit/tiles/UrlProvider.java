package com.yandex.mapkit.tiles;

/** Stand-in for Yandex MapKit's UrlProvider (MapKit is not served): where a layer's tiles are. */
public interface UrlProvider {
    /** The address of the tile at column x and row y of the given zoom level. */
    String formatUrl(int x, int y, int zoom);
}
