/*
 * Holds the command screen's toolbar, empty-state text, command radio group, fields container and
 * send button, each found by id under the inflated root. inflate inflates unattached, optionally
 * adds the root to parent, then binds.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout send_command: the command screen. */
class SendCommandBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val noCommands: TextView,
    val commands: RadioGroup,
    val fields: LinearLayout,
    val sendButton: Button
) {
    companion object {
        /**
         * Inflating with attachToParent false still lets parent supply layout params; the manual
         * addView is skipped when parent is null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SendCommandBinding {
            val root = inflater.inflate(R.layout.send_command, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments are positional, so their order must follow the constructor's fields.
         */
        fun bind(root: View) = SendCommandBinding(
            root,
            ViewCompat.requireViewById(root, R.id.toolbar),
            ViewCompat.requireViewById(root, R.id.no_commands),
            ViewCompat.requireViewById(root, R.id.commands),
            ViewCompat.requireViewById(root, R.id.fields),
            ViewCompat.requireViewById(root, R.id.send_button)
        )
    }
}
