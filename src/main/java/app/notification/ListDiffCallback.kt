/*
 * DiffUtil callback comparing two lists that may be null, where a null list counts as size zero.
 */
package app.notification

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback<T>(private val oldList: List<T>?, private val newList: List<T>?) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Both identity and content are judged by element equals, so an item with any changed
        // value is reported as removed and inserted, not as changed.
        return newList?.get(newItemPosition)?.equals(oldList?.get(oldItemPosition))!!
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList?.get(newItemPosition)?.equals(oldList?.get(oldItemPosition))!!
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
