package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Yandex MapKit's Polyline (MapKit is not served): a line through its points. */
public class Polyline {
    private final List<Point> points;

    public Polyline(List<Point> points) {
        this.points = new ArrayList<>(points);
    }

    public List<Point> getPoints() {
        return points;
    }
}
