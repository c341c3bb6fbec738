package com.yandex.mapkit.logo;

/** Stand-in for Yandex MapKit's map Logo (MapKit is not served): where the map places it. */
public class Logo {
    private Alignment alignment;

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public Alignment getAlignment() {
        return alignment;
    }
}
