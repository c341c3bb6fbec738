package com.yandex.mapkit.layers;

import com.yandex.mapkit.tiles.UrlProvider;

import java.util.List;

/**
 * Stand-in for Yandex MapKit's Layer (MapKit is not served): a tile layer that a map was given.
 * It keeps its tile source and loads and draws nothing; removing it takes it off its map.
 */
public class Layer {
    private final String layerId;
    private final UrlProvider urlProvider;
    private final List<Layer> mapLayers;
    private String version = "";
    private boolean valid = true;

    /** A layer of the map whose layer list is mapLayers; it adds itself to that list. */
    public Layer(String layerId, UrlProvider urlProvider, List<Layer> mapLayers) {
        this.layerId = layerId;
        this.urlProvider = urlProvider;
        this.mapLayers = mapLayers;
        mapLayers.add(this);
    }

    public String getLayerId() {
        return layerId;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public boolean isValid() {
        return valid;
    }

    /** Asks for the tiles again, as of the given data version. */
    public void invalidate(String version) {
        // Only records the version, whereas MapKit's layer reloads its tiles.
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /** Drops the layer's loaded tiles; the stand-in loads none. */
    public void clear() {
    }

    public void remove() {
        valid = false;
        mapLayers.remove(this);
    }
}
