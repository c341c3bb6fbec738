/*
 * Supplies DiffUtil with the rules for comparing two snapshots of unit rows. A row keeps its
 * identity through its id alone, and it counts as unchanged only when its raw fields and its texts
 * formatted with the held Context all match.
 */
package app.units2

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import extensions.addressText
import extensions.connectionState
import extensions.isPlaceholder
import extensions.lastMessageText
import extensions.motionState
import extensions.speedText
import lh.UnitModel

class UnitDiffCallback(private val context: Context, private val oldUnitList: List<UnitModel>,
                       private val newUnitList: List<UnitModel>) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newUnit = newUnitList[newItemPosition]
        val oldUnit = oldUnitList[oldItemPosition]

        // Two placeholder rows always count as equal in content, whatever their other fields hold.
        return (if (oldUnit.isPlaceholder() && newUnit.isPlaceholder()) {
            true
        } else {
            // Both the raw fields and the strings built from them through the context are
            // compared, so a row is rebound when any text it shows differs, even if the raw values
            // are equal.
            oldUnit.name == newUnit.name &&
                    oldUnit.iconUrl == newUnit.iconUrl &&
                    oldUnit.state == newUnit.state &&
                    oldUnit.lastMessage == newUnit.lastMessage &&
                    oldUnit.position?.latitude == newUnit.position?.latitude &&
                    oldUnit.position?.longitude == newUnit.position?.longitude &&
                    oldUnit.connectionState() == newUnit.connectionState() &&
                    oldUnit.addressText(context) == newUnit.addressText(context) &&
                    oldUnit.motionState() == newUnit.motionState() &&
                    oldUnit.lastMessageText(context) == newUnit.lastMessageText(context) &&
                    oldUnit.speedText(context) == newUnit.speedText(context) &&
                    oldUnit.group?.unitIds == newUnit.group?.unitIds
        })
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only ids are matched, so a unit whose fields changed is reported as a change to the same
        // row, not as a removal plus an insertion.
        return newUnitList[newItemPosition].id == oldUnitList[oldItemPosition].id
    }

    override fun getNewListSize(): Int {
        return newUnitList.size
    }

    override fun getOldListSize(): Int {
        return oldUnitList.size
    }
}
