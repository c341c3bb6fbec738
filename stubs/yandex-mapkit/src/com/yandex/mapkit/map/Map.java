package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.geo.Projection;
import com.yandex.mapkit.geometry.geo.Projections;
import com.yandex.mapkit.images.ImageUrlProvider;
import com.yandex.mapkit.layers.Layer;
import com.yandex.mapkit.layers.LayerOptions;
import com.yandex.mapkit.logo.Logo;
import com.yandex.mapkit.tiles.UrlProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Yandex MapKit's Map (MapKit is not served): the camera, the objects and layers the
 * map was given, and its listeners. Every camera change is reported to the camera listeners, as
 * the engine would; moves are instant, and nothing is drawn. tap, longTap and moveByGesture are
 * where the engine's touch handling would come in.
 */
public class Map {
    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 20f;

    /** Told when a move of the camera has finished. */
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final MapWindow window;
    private final MapObjectCollection mapObjects = new MapObjectCollection();
    /**
     * These lists hold listeners strongly, whereas MapKit holds camera and input listeners only by
     * weak reference.
     */
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private final List<InputListener> inputListeners = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Logo logo = new Logo();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0.0, 0.0), MIN_ZOOM, 0f, 0f);
    private boolean nightModeEnabled;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;

    Map(MapWindow window) {
        this.window = window;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void move(CameraPosition position) {
        update(position, CameraUpdateReason.APPLICATION);
    }

    /**
     * The animation is ignored: the camera jumps at once and the callback gets true before this
     * returns, whereas MapKit animates and reports later, with false if the move was interrupted.
     */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        update(position, CameraUpdateReason.APPLICATION);
        if (callback != null) {
            callback.onMoveFinished(true);
        }
    }

    /**
     * The camera that shows the whole box in the focus rect: its centre as target, the closest
     * zoom at which it fits, north up and no tilt.
     */
    public CameraPosition cameraPosition(BoundingBox box) {
        Projection projection = Projections.getSphericalMercator();
        double west = projection.x(box.getSouthWest());
        double east = projection.x(box.getNorthEast());
        double north = projection.y(box.getNorthEast());
        double south = projection.y(box.getSouthWest());
        double fit = Math.min(window.focusWidth() / ((east - west) * 256.0), window.focusHeight() / ((south - north) * 256.0));
        float zoom = (float) (Math.log(fit) / Math.log(2.0));
        return new CameraPosition(projection.point((west + east) / 2.0, (north + south) / 2.0), clampZoom(zoom), 0f, 0f);
    }

    public VisibleRegion getVisibleRegion() {
        Projection projection = Projections.getSphericalMercator();
        double top = Math.max(0.0, window.worldY(0.0));
        double bottom = Math.min(1.0, window.worldY(window.height()));
        return new VisibleRegion(
            projection.point(window.worldX(0.0), bottom),
            projection.point(window.worldX(window.width()), top)
        );
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public Logo getLogo() {
        return logo;
    }

    public boolean isNightModeEnabled() {
        return nightModeEnabled;
    }

    /**
     * Only stores the flag, whereas MapKit also switches the map to its night style.
     */
    public void setNightModeEnabled(boolean enabled) {
        nightModeEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void addCameraListener(CameraListener listener) {
        cameraListeners.add(listener);
    }

    public void removeCameraListener(CameraListener listener) {
        cameraListeners.remove(listener);
    }

    public void addInputListener(InputListener listener) {
        inputListeners.add(listener);
    }

    public void removeInputListener(InputListener listener) {
        inputListeners.remove(listener);
    }

    /**
     * contentType, options, imageUrlProvider and projection are ignored here, whereas MapKit uses
     * them to fetch and draw the layer's tiles.
     */
    public Layer addLayer(String layerId, String contentType, LayerOptions options, UrlProvider urlProvider,
                          ImageUrlProvider imageUrlProvider, Projection projection) {
        return new Layer(layerId, urlProvider, layers);
    }

    /** The layers now on the map, in the order they were added. */
    public List<Layer> getLayers() {
        return Collections.unmodifiableList(new ArrayList<>(layers));
    }

    /** A tap on the map itself (not on an object) at the given place. */
    public void tap(Point point) {
        for (InputListener listener : new ArrayList<>(inputListeners)) {
            listener.onMapTap(this, point);
        }
    }

    public void longTap(Point point) {
        for (InputListener listener : new ArrayList<>(inputListeners)) {
            listener.onMapLongTap(this, point);
        }
    }

    /**
     * The user moving the camera by dragging or pinching. A move that scrolls or zooms while that
     * gesture is off does nothing.
     */
    public void moveByGesture(CameraPosition position) {
        Point from = cameraPosition.getTarget();
        Point to = position.getTarget();
        boolean scrolls = from.getLatitude() != to.getLatitude() || from.getLongitude() != to.getLongitude();
        boolean zooms = cameraPosition.getZoom() != position.getZoom();
        if ((scrolls && !scrollGesturesEnabled) || (zooms && !zoomGesturesEnabled)) {
            return;
        }
        update(position, CameraUpdateReason.GESTURES);
    }

    private void update(CameraPosition position, CameraUpdateReason reason) {
        cameraPosition = new CameraPosition(position.getTarget(), clampZoom(position.getZoom()),
            position.getAzimuth(), position.getTilt());
        // Each change is reported once, with finished true, whereas MapKit also reports in-between
        // positions with finished false during animations and gestures.
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, cameraPosition, reason, true);
        }
    }

    private float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
