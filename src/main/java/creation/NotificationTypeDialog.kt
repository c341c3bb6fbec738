/*
 * Builds a Material list dialog whose rows are the names of TYPES. The tapped row's index maps
 * back into TYPES, so names and types stay aligned because both come from that one list.
 */
package creation

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.notification.getNotificationName
import com.fleetlogix.quantum.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jalberix.bravaro.domain.entities.NotificationType

/** The choice of the kind of a new notification template. */
object NotificationTypeDialog {
    /** The kinds the app can create, in the order they are offered. */
    val TYPES = listOf(
        NotificationType.SOS,
        NotificationType.GEOFENCES,
        NotificationType.SPEED,
        NotificationType.PARAMETER_IN_MESSAGE
    )

    /**
     * Returns the dialog without showing it; a tap on a row calls onTypeSelected, and the dialog
     * then closes itself.
     */
    fun create(context: Context, onTypeSelected: (NotificationType) -> Unit): AlertDialog =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.notification_type)
            .setItems(TYPES.map { getNotificationName(context, it) }.toTypedArray()) { _, which ->
                onTypeSelected(TYPES[which])
            }
            .create()
}
