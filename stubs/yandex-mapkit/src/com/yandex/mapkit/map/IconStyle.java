package com.yandex.mapkit.map;

import android.graphics.PointF;

/**
 * Stand-in for Yandex MapKit's IconStyle (MapKit is not served): the icon's anchor, as a share of
 * its width and height, and whether it lies flat on the map.
 */
public class IconStyle {
    private PointF anchor;
    private boolean flat;

    public IconStyle setAnchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public IconStyle setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public boolean getFlat() {
        return flat;
    }
}
