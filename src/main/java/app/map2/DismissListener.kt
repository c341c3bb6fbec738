package app.map2

interface DismissListener {

    /**
     * This is registered through MapView2.setDismissListener, which also accepts null.
     */
    fun onDismiss()
}
