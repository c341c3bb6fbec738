package com.yandex.mapkit.geometry;

/** Stand-in for Yandex MapKit's BoundingBoxHelper (MapKit is not served). */
public final class BoundingBoxHelper {
    private BoundingBoxHelper() {
    }

    /** The smallest box that holds every point of the line. */
    public static BoundingBox getBounds(Polyline polyline) {
        double south = Double.POSITIVE_INFINITY;
        double west = Double.POSITIVE_INFINITY;
        double north = Double.NEGATIVE_INFINITY;
        double east = Double.NEGATIVE_INFINITY;
        for (Point point : polyline.getPoints()) {
            south = Math.min(south, point.getLatitude());
            north = Math.max(north, point.getLatitude());
            west = Math.min(west, point.getLongitude());
            east = Math.max(east, point.getLongitude());
        }
        return new BoundingBox(new Point(south, west), new Point(north, east));
    }
}
