package com.yandex.mapkit.layers;

/** Stand-in for Yandex MapKit's LayerOptions (MapKit is not served). */
public class LayerOptions {
    private boolean cacheable;

    public LayerOptions setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public boolean getCacheable() {
        return cacheable;
    }
}
