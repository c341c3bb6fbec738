package com.yandex.mapkit;

/** Stand-in for Yandex MapKit's MapKitFactory (MapKit is not served): the one MapKit. */
public final class MapKitFactory {
    private static final MapKit INSTANCE = new MapKit();

    private MapKitFactory() {
    }

    /**
     * Needs no initialize(context) call first, unlike MapKit's factory.
     */
    public static MapKit getInstance() {
        return INSTANCE;
    }
}
