/*
 * Keeps the selection count in a ViewModel, so it outlives recreated views.
 */
package notifications

import androidx.lifecycle.ViewModel

/** What the notifications screen keeps across its views: how many items are selected for deletion. */
class NotificationsViewModel : ViewModel() {
    var selectedCount: Int = 0
}
