package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Yandex MapKit's MapObject (MapKit is not served): an object kept on a map, with its
 * user data, z-index, visibility and tap listeners.
 */
public abstract class MapObject {
    /**
     * Holds tap listeners strongly, whereas MapKit keeps them only by weak reference, so callers
     * there must keep their own reference.
     */
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();
    private Object userData;
    private float zIndex;
    private boolean visible = true;

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addTapListener(MapObjectTapListener listener) {
        tapListeners.add(listener);
    }

    /**
     * A tap on this object at the given place, as the engine's touch handling reports it: the tap
     * listeners are asked in turn until one handles it. True when one did.
     */
    public boolean tap(Point point) {
        for (MapObjectTapListener listener : new ArrayList<>(tapListeners)) {
            if (listener.onMapObjectTap(this, point)) {
                return true;
            }
        }
        return false;
    }
}
