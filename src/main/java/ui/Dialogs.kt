/*
 * Builds AlertDialogs for messages, confirmations, text input and rating, wiring each button to a
 * caller callback. The show functions display the dialog at once, while the create functions
 * return it for the caller to show. Most dialogs are not cancelable, so pressing a button is the
 * only way to close them.
 */
package ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.fleetlogix.quantum.R
import utils.ViewUtils

/**
 * The app's alert dialogs.
 */
object Dialogs {

    /** A message with an OK button; [onOk] runs when it is pressed. */
    fun showMessage(context: Context, message: String, title: String?, onOk: () -> Unit) {
        // Back and outside taps do not close it, so the user must press OK, which runs onOk.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> onOk() }
            .show()
    }

    /** A message the user confirms or declines. */
    fun showMessageWithActions(
        context: Context,
        message: String,
        title: String?,
        onConfirm: () -> Unit,
        onDecline: () -> Unit
    ) {
        // With two buttons and no cancel, exactly one of onConfirm or onDecline runs when the user
        // closes it.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.dialog_decline) { _, _ -> onDecline() }
            .show()
    }

    /** A request the user may accept ([onConfirm]) or dismiss. */
    fun showPromptDialog(context: Context, message: String, onConfirm: () -> Unit) {
        // It is cancelable and has a null negative listener, so Not now, back or an outside tap
        // all just close it without a callback.
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.dialog_not_now, null)
            .show()
    }

    /** A yes or no question. */
    fun showConfirmDialog(context: Context, message: String, onConfirm: () -> Unit, onDecline: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_yes) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.dialog_no) { _, _ -> onDecline() }
            .show()
    }

    /**
     * A dialog asking for a text, not yet shown. Its send button passes the text to [onSend] and
     * is enabled only while the text is not blank; cancelling calls [onCancel].
     */
    fun createTextDialog(
        context: Context,
        message: String,
        parent: ViewGroup,
        onSend: (String) -> Unit,
        onCancel: () -> Unit
    ): AlertDialog {
        val input = EditText(parent.context)
        // Padding of 20 dp, converted to pixels, keeps the field away from the dialog's side
        // edges.
        val padding = ViewUtils.dpToPx(20f)
        val container = FrameLayout(context).apply {
            setPadding(padding, 0, padding, 0)
            addView(input)
        }
        // Uses create rather than show, so the caller decides when the dialog appears.
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setView(container)
            .setPositiveButton(R.string.dialog_send) { _, _ -> onSend(input.text.toString()) }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .create()
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The button exists only once the dialog is shown, hence the safe call; after that
                // each edit enables it only for non-blank text, so spaces alone keep it disabled.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !s.isNullOrBlank()
            }
        })
        return dialog
    }

    /**
     * Asks whether the user likes the app ([like]), with [trouble] as the message, not yet shown:
     * yes, no, or later.
     */
    fun createRatingDialog(
        context: Context,
        like: String,
        trouble: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
        onLater: () -> Unit
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(like)
        .setMessage(trouble)
        .setCancelable(false)
        .setPositiveButton(R.string.dialog_yes) { _, _ -> onPositive() }
        .setNegativeButton(R.string.dialog_no) { _, _ -> onNegative() }
        .setNeutralButton(R.string.dialog_later) { _, _ -> onLater() }
        .create()
}
