package com.yandex.runtime.image;

import android.graphics.Bitmap;

/** Stand-in for Yandex MapKit's ImageProvider (MapKit is not served): an icon's image. */
public class ImageProvider {
    private final Bitmap image;

    private ImageProvider(Bitmap image) {
        this.image = image;
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider(bitmap);
    }

    public Bitmap getImage() {
        return image;
    }
}
