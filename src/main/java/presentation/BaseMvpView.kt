/*
 * Gives every host callback an empty body, so a screen that ignores a call needs no code for it.
 * None of the calls returns a value, and the order they arrive in is left to the host.
 */
package presentation

/**
 * A screen hosted in a tab or a pager. The host tells the screen on top of its stack when it is
 * shown, hidden, activated or sent to the background; a screen overrides only the calls it needs.
 */
interface BaseMvpView {
    fun onVisibilityChanged(visible: Boolean) {}

    fun onVisibilityChanged2(visible: Boolean) {}

    fun onActivated(activated: Boolean) {}

    fun onSelectionChanged(selected: Int) {}

    fun onShown() {}

    fun onBackgroundChanged(isBackground: Boolean) {}

    fun setChildRouterVisible(visible: Boolean) {}
}
