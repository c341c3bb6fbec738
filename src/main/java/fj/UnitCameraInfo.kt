/*
 * Holds a unit's camera channels, each with an id and a name for display.
 */
package fj

import android.content.Context
import com.fleetlogix.quantum.R
import java.io.Serializable

/** The camera channels of a unit. */
data class UnitCameraInfo(val channels: List<Channel>) : Serializable {
    fun cameras(): List<Channel> = channels

    /** A camera channel; one with a blank name is shown as "cam" and its id. */
    data class Channel(val id: Int, val name: String, val isEnabled: Boolean = true) : Serializable {
        fun channel(): Int = id

        /**
         * With a blank name and id 2, the text is the cam string followed by " 2".
         */
        fun displayName(context: Context): String =
            if (name.isNotBlank()) name else "${context.getString(R.string.cam)} $id"

        /**
         * Gives the same text as displayName.
         */
        fun name(context: Context): String = displayName(context)
    }
}
