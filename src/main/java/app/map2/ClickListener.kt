package app.map2

interface ClickListener {

    /**
     * This carries no coordinates. MapPresenter.onMapPressed is the call that takes a position and
     * zoom.
     */
    fun onMapClick()
}
