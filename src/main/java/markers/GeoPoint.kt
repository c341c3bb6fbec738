/*
 * A plain latitude and longitude pair, compared by value as a data class.
 */
package markers

data class GeoPoint(val latitude: Double, val longitude: Double)
