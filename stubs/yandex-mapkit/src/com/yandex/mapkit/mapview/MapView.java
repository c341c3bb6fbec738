package com.yandex.mapkit.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mapkit.ScreenRect;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

/**
 * Stand-in for Yandex MapKit's MapView (MapKit is not served): a plain view that holds its map
 * window and map, and draws nothing.
 */
public class MapView extends FrameLayout {
    private final MapWindow mapWindow = new MapWindow(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    public Map getMap() {
        return mapWindow.getMap();
    }

    public int width() {
        return mapWindow.width();
    }

    public int height() {
        return mapWindow.height();
    }

    public void setFocusRect(ScreenRect focusRect) {
        mapWindow.setFocusRect(focusRect);
    }

    /** The stand-in loads and draws nothing, so starting and stopping change nothing. */
    public void onStart() {
    }

    public void onStop() {
    }
}
