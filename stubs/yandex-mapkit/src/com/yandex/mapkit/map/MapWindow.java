package com.yandex.mapkit.map;

import android.view.View;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.ScreenRect;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.geo.Projection;
import com.yandex.mapkit.geometry.geo.Projections;

/**
 * Stand-in for Yandex MapKit's MapWindow (MapKit is not served): the map shown in a view. The
 * camera target sits at the centre of the focus rect (the whole view until one is set), north up;
 * at zoom z the world is 256 * 2^z pixels wide.
 */
public class MapWindow {
    private final View view;
    private final Map map;
    private ScreenRect focusRect;

    public MapWindow(View view) {
        this.view = view;
        this.map = new Map(this);
    }

    public Map getMap() {
        return map;
    }

    public int width() {
        return view.getWidth();
    }

    public int height() {
        return view.getHeight();
    }

    public ScreenRect getFocusRect() {
        return focusRect;
    }

    public void setFocusRect(ScreenRect focusRect) {
        this.focusRect = focusRect;
    }

    /** The view pixel of a place. */
    public ScreenPoint worldToScreen(Point point) {
        // Unlike MapKit, which projects through the camera's azimuth and tilt, this stub ignores
        // both and lays places out flat, north up, around the focus centre.
        Projection projection = Projections.getSphericalMercator();
        Point target = map.getCameraPosition().getTarget();
        double scale = scale();
        return new ScreenPoint(
            (float) (focusCenterX() + (projection.x(point) - projection.x(target)) * scale),
            (float) (focusCenterY() + (projection.y(point) - projection.y(target)) * scale)
        );
    }

    /** The place at a view pixel, or null when the pixel lies beyond the world's north or south edge. */
    public Point screenToWorld(ScreenPoint screenPoint) {
        double y = worldY(screenPoint.getY());
        if (y < 0.0 || y > 1.0) {
            return null;
        }
        return Projections.getSphericalMercator().point(worldX(screenPoint.getX()), y);
    }

    double worldX(double screenX) {
        return Projections.getSphericalMercator().x(map.getCameraPosition().getTarget())
            + (screenX - focusCenterX()) / scale();
    }

    double worldY(double screenY) {
        return Projections.getSphericalMercator().y(map.getCameraPosition().getTarget())
            + (screenY - focusCenterY()) / scale();
    }

    double focusWidth() {
        return focusRect == null ? width() : focusRect.getBottomRight().getX() - focusRect.getTopLeft().getX();
    }

    double focusHeight() {
        return focusRect == null ? height() : focusRect.getBottomRight().getY() - focusRect.getTopLeft().getY();
    }

    private double focusCenterX() {
        return focusRect == null ? width() / 2.0 : (focusRect.getTopLeft().getX() + focusRect.getBottomRight().getX()) / 2.0;
    }

    private double focusCenterY() {
        return focusRect == null ? height() / 2.0 : (focusRect.getTopLeft().getY() + focusRect.getBottomRight().getY()) / 2.0;
    }

    private double scale() {
        return 256.0 * Math.pow(2.0, map.getCameraPosition().getZoom());
    }
}
