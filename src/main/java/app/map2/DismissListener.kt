package app.map2

interface DismissListener {

    /**
     * The camera's zoom changed (a pan at the same zoom does not count).
     */
    fun onZoomChanged()
}
