package com.yandex.mapkit.images;

/** Stand-in for Yandex MapKit's DefaultImageUrlProvider (MapKit is not served). */
public class DefaultImageUrlProvider implements ImageUrlProvider {
}
