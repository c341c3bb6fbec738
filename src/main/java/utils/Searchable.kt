package utils

/**
 * A list whose rows can be searched and swiped away.
 */
interface Searchable {
    /** The row at [position] was swiped out of the list. */
    fun removeItem(position: Int)
}
