package app.map2

interface ClickListener {

    /**
     * The user started moving the camera by a gesture. This carries no coordinates.
     */
    fun onCameraMoveStarted()
}
