/*
 * Presenter contract for a NavigationView map screen. It receives map load, detach, camera, zoom,
 * tap, reset and idle events, with the zoom of positions given as an Int.
 */
package app.map2

import markers.CameraPosition2
import mvp.Presenter

interface MapPresenter : Presenter<NavigationView> {
    fun onMapLoaded()

    fun onDetached()

    fun onCameraMoved(lat: Double, lng: Double, zoom: Int)

    fun onZoomChanged()

    fun setControlsState(zoomControlsEnabled: Boolean, compassEnabled: Boolean)

    fun onMapReset()

    fun onMapPressed(lat: Double, lng: Double, zoom: Int)

    fun onMapIdle()
    fun onCameraChanged(position: CameraPosition2)

}
