package events

/**
 * The kinds of unit history item, by the type code an item carries. The codes are also the row
 * types of the history list: every code up to [TOTAL] is a day-totals row.
 */
enum class EventType(val value: Int) {
    TOTAL(0),
    TRIP(1),
    PARKING(2),
    SPEEDING(3),
    FUELING(4),
    THEFT(5),
    IGNITION(6),
    TOTAL_IGNITION(7),
    REGISTERED_EVENT(8),
    TOTAL_REGISTERED_EVENT(9),
    EVENT_DIVIDER(10);

    companion object {
        /** The kind with the given code, or null for a code no kind has. */
        fun fromType(type: Int): EventType? = values().firstOrNull { it.value == type }
    }
}
