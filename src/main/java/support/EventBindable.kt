/*
 * Contract by which list adapters hand a holder its item and row position.
 */
package support

/**
 * A view holder that shows one item of its list.
 */
interface EventBindable<T> {
    fun bind(item: T, position: Int)
}
