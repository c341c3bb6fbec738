package com.yandex.mapkit.logo;

/** Stand-in for Yandex MapKit's VerticalAlignment (MapKit is not served). */
public enum VerticalAlignment { BOTTOM }
