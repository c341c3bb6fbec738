package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Yandex MapKit's PolylineMapObject (MapKit is not served): a line with its stroke,
 * outline, and per-segment colours (each segment's index into a palette of colours).
 */
public class PolylineMapObject extends MapObject {
    private Polyline geometry;
    private int strokeColor;
    private float strokeWidth;
    private int outlineColor;
    private float outlineWidth;
    private List<Integer> strokeColors = new ArrayList<>();
    private final java.util.Map<Integer, Integer> palette = new HashMap<>();

    PolylineMapObject(Polyline geometry) {
        this.geometry = geometry;
    }

    public Polyline getGeometry() {
        return geometry;
    }

    public void setGeometry(Polyline geometry) {
        this.geometry = geometry;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float width) {
        outlineWidth = width;
    }

    public List<Integer> getStrokeColors() {
        return strokeColors;
    }

    public void setStrokeColors(List<Integer> colors) {
        strokeColors = new ArrayList<>(colors);
    }

    public void setPaletteColor(int index, int color) {
        palette.put(index, color);
    }

    /** The palette colour of the given index, or 0 when none was set. */
    public int getPaletteColor(int index) {
        Integer color = palette.get(index);
        return color == null ? 0 : color;
    }
}
