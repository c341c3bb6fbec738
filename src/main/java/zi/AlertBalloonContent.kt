/*
 * Lays out, in code, a padded vertical column with the text in white above an OK button. The click
 * only calls onConfirm, so closing anything is up to that callback.
 */
package zi

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fleetlogix.quantum.R
import utils.ViewUtils

/** The content of a hint balloon: its [text] and a button that confirms it ([onConfirm]). */
class AlertBalloonContent(text: String, context: Context, onConfirm: () -> Unit) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        // 12 dp becomes whole pixels once and pads all four sides, e.g. 36 px at density 3.
        val padding = ViewUtils.dpToPx(12f)
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply {
            this.text = text
            setTextColor(ContextCompat.getColor(context, R.color.white))
        })
        addView(Button(context).apply {
            setText(R.string.dialog_ok)
            gravity = Gravity.CENTER
            setOnClickListener { onConfirm() }
        })
    }
}
