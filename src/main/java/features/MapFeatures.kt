/*
 * Detects a map library at run time by looking up its class by name, so the code holds no
 * compile-time reference to it.
 */
package features

/** Which map engines this build of the app has. */
object MapFeatures {

    /** Whether Yandex MapKit is in the app, so that its map and layer can be offered. */
    fun isYandexAvailable(): Boolean =
        try {
            Class.forName("com.yandex.mapkit.MapKitFactory")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
}
