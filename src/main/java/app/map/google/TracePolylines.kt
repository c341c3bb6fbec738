package app.map.google

/** The lines an engine drew for a unit trace (Google Maps or Yandex MapKit polylines). */
class TracePolylines<T>(val polylines: List<T>)
