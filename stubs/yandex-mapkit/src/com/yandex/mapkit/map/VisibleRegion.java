package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

/** Stand-in for Yandex MapKit's VisibleRegion (MapKit is not served): the corners the map view shows. */
public class VisibleRegion {
    private final Point bottomLeft;
    private final Point topRight;

    /**
     * MapKit's VisibleRegion has four corners; this keeps two.
     */
    public VisibleRegion(Point bottomLeft, Point topRight) {
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    public Point getTopRight() {
        return topRight;
    }
}
