package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit's CameraListener (MapKit is not served). */
public interface CameraListener {
    void onCameraPositionChanged(Map map, CameraPosition cameraPosition, CameraUpdateReason reason, boolean finished);
}
