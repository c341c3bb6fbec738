package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

/** Stand-in for Yandex MapKit's MapObjectTapListener (MapKit is not served). */
public interface MapObjectTapListener {
    /** True when the tap is handled here. */
    boolean onMapObjectTap(MapObject mapObject, Point point);
}
