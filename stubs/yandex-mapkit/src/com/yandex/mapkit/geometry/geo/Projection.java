package com.yandex.mapkit.geometry.geo;

import com.yandex.mapkit.geometry.Point;

/**
 * Stand-in for Yandex MapKit's Projection (MapKit is not served): the spherical Mercator
 * projection onto a square world one unit wide, x growing east from 180° W and y growing south
 * from the north edge (about 85.05° N).
 */
public final class Projection {
    private static final double MAX_LATITUDE = 85.0511287798;

    Projection() {
    }

    /**
     * MapKit's Projection converts through worldToXY and xyToWorld at a zoom level; these
     * unit-square methods belong to this stub.
     */
    public double x(Point point) {
        return (point.getLongitude() + 180.0) / 360.0;
    }

    public double y(Point point) {
        double latitude = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.getLatitude())));
        return (1.0 - Math.log(Math.tan(latitude) + 1.0 / Math.cos(latitude)) / Math.PI) / 2.0;
    }

    /** The place at (x, y) of the world square. */
    public Point point(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new Point(latitude, x * 360.0 - 180.0);
    }
}
