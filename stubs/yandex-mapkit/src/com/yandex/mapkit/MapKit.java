package com.yandex.mapkit;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.traffic.TrafficLayer;

/**
 * Stand-in for Yandex MapKit's MapKit (MapKit is not served): the maker of traffic layers. It
 * loads and draws nothing, so starting and stopping it change nothing.
 */
public class MapKit {
    MapKit() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Ignores mapWindow, whereas MapKit draws the traffic layer on that window.
     */
    public TrafficLayer createTrafficLayer(MapWindow mapWindow) {
        return new TrafficLayer();
    }
}
