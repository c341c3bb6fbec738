package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit's CameraUpdateReason (MapKit is not served): who moved the camera. */
public enum CameraUpdateReason { GESTURES, APPLICATION }
