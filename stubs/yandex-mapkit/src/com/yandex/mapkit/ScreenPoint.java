package com.yandex.mapkit;

/** Stand-in for Yandex MapKit's ScreenPoint (MapKit is not served): a point of the map view, in pixels. */
public class ScreenPoint {
    private final float x;
    private final float y;

    public ScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
