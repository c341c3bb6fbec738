/*
 * An absent list becomes empty in the domain, and the reverse passes through unchanged.
 */
package mappers

/** The unit ids of a notification template between the data layer (may be absent) and the domain. */
object ItemMappers {
    fun toDomainItems(items: List<Long>?): List<Long> = items.orEmpty()

    fun toDataItems(items: List<Long>): List<Long> = items
}
