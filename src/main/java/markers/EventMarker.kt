package markers

/** A unit event shown on the map. */
class EventMarker(val data: EventMarkerData)
