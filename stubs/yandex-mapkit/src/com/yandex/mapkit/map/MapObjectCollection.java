package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Yandex MapKit's MapObjectCollection (MapKit is not served): the objects on a map. */
public class MapObjectCollection {
    private final List<MapObject> objects = new ArrayList<>();

    MapObjectCollection() {
    }

    /**
     * MapKit draws the returned placemark on the map; this stub only appends it to a list.
     */
    public PlacemarkMapObject addPlacemark(Point point) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(point);
        objects.add(placemark);
        return placemark;
    }

    public PolylineMapObject addPolyline(Polyline polyline) {
        PolylineMapObject line = new PolylineMapObject(polyline);
        objects.add(line);
        return line;
    }

    public void remove(MapObject mapObject) {
        objects.remove(mapObject);
    }

    public void clear() {
        objects.clear();
    }

    /** The objects now on the map, in the order they were added. */
    public List<MapObject> getObjects() {
        return Collections.unmodifiableList(new ArrayList<>(objects));
    }
}
