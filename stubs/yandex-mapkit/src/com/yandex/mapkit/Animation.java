package com.yandex.mapkit;

/**
 * Stand-in for Yandex MapKit's camera animation (MapKit is not served): its kind and duration in
 * seconds. The stand-in map moves its camera at once, whatever the animation.
 */
public class Animation {
    /**
     * MapKit also has Type.LINEAR; only SMOOTH exists here.
     */
    public enum Type { SMOOTH }

    private final Type type;
    private final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }

    public Type getType() {
        return type;
    }

    public float getDuration() {
        return duration;
    }
}
