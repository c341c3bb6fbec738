/*
 * Two aliases for app.map.BaseMapController, adding no type.
 */
package app.map2

/** The map host controller under the names the map screens of this package's callers use. */
typealias MapController = app.map.BaseMapController

typealias BaseMapController = app.map.BaseMapController
