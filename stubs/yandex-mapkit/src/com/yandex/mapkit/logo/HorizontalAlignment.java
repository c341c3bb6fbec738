package com.yandex.mapkit.logo;

/** Stand-in for Yandex MapKit's HorizontalAlignment (MapKit is not served). */
public enum HorizontalAlignment { LEFT }
