package app.map2

interface ReadyListener {

    /**
     * This is registered through MapView2.setReadyListener, which also accepts null to clear it.
     */
    fun onReady()
}
