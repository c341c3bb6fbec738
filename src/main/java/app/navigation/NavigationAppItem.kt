/*
 * Holds one launchable choice for the navigation sheet: its icon, label, prepared intent and a
 * usage count that the sheet fills from saved counters before sorting. Equality, hashing and
 * toString cover all four properties, the mutable counter included.
 */
package app.navigation

import android.content.Intent
import android.graphics.drawable.Drawable

class IntentWrapper(val iconDrawable: Drawable, val label: CharSequence, val intent: Intent, var appUsedCounter : Int = 0) {

    /**
     * Key into the saved counter map: the flattened component name followed by the label. A null
     * component makes the key start with the text "null".
     */
    fun getKey() = intent.component?.flattenToString() + label

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IntentWrapper) return false
        if (iconDrawable != other.iconDrawable) return false
        if (label != other.label) return false
        if (intent != other.intent) return false
        if (appUsedCounter != other.appUsedCounter) return false
        return true
    }

    override fun hashCode(): Int {
        var result = iconDrawable.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + intent.hashCode()
        result = 31 * result + appUsedCounter
        return result
    }

    override fun toString(): String {
        return "IntentWrapper(iconDrawable=$iconDrawable, label=$label, intent=$intent, appUsedCounter=$appUsedCounter)"
    }


}
