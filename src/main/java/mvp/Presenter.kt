/*
 * Defines the attach, detach and destroy lifecycle; attachView and detachView must be implemented,
 * while destroy is optional.
 */
package mvp

/**
 * A screen's presenter. The screen base classes attach the view once it is created, detach it
 * before it is destroyed, and destroy the presenter together with the screen.
 */
interface Presenter<V> {
    fun attachView(view: V)

    fun detachView()

    /**
     * The screen is gone for good: release what the presenter holds. Nothing by default.
     */
    fun destroy() {}
}
