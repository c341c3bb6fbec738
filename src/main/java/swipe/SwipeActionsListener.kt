/*
 * Callbacks that a swipe-to-delete handler invokes with the user's decision.
 */
package swipe

/**
 * The answer to a row swiped out of a list: confirm the removal, cancel it, or refresh the list.
 */
interface SwipeActionsListener {
    fun onRefresh()

    fun onCancel()

    fun onConfirm()
}
