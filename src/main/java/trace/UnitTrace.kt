/*
 * Data holder pairing keyed track segments with the engine's drawn objects so they can be removed
 * later.
 */
package trace

import markers.GeoPoint

/**
 * A unit's recent track, in parts; the engines draw each later part fainter. [polylines] holds
 * what the engine drew for it, so that it can be removed.
 */
class UnitTrace(val segments: Map<Long, List<GeoPoint>>) {
    var polylines: Any? = null
}
