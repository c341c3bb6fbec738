/*
 * Holds the engine's untyped drawing handles for one event; routeOutline starts null and is set
 * apart from the constructor.
 */
package markers

/**
 * What the engine draws for an event: a start icon, and for events with a track an end icon, the
 * route line and its outline. Each holds the engine's options first, then its placed object.
 */
class EventMarkerData(
    var start: Any?,
    var end: Any? = null,
    var route: Any? = null
) {
    var routeOutline: Any? = null
}
