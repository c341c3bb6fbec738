package com.yandex.mapkit.traffic;

/** Stand-in for Yandex MapKit's TrafficLayer (MapKit is not served): whether traffic is shown. */
public class TrafficLayer {
    private boolean trafficVisible;

    public void setTrafficVisible(boolean visible) {
        trafficVisible = visible;
    }

    public boolean isTrafficVisible() {
        return trafficVisible;
    }
}
