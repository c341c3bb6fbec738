package app.map2

interface ResultListener {

    /**
     * The result is untyped and nullable, so each receiver must check its type before use.
     */
    fun onResult(result: Any?)
}
