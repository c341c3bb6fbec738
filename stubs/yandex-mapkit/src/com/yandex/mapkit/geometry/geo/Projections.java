package com.yandex.mapkit.geometry.geo;

/** Stand-in for Yandex MapKit's Projections (MapKit is not served). */
public final class Projections {
    private static final Projection SPHERICAL_MERCATOR = new Projection();

    private Projections() {
    }

    public static Projection getSphericalMercator() {
        return SPHERICAL_MERCATOR;
    }
}
