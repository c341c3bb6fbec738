package com.yandex.mapkit.images;

/** Stand-in for Yandex MapKit's ImageUrlProvider (MapKit is not served): what a layer loads images with. */
public interface ImageUrlProvider {
}
