/*
 * Maps each history row kind to a fixed integer code. fromType turns a code back into its kind
 * with a linear search over the entries. Rows and view types compare these codes directly, so
 * changing one value changes every list that uses it.
 */
package events

/**
 * The kinds of unit history item, by the type code an item carries. The codes are also the row
 * types of the history list: every code up to [TOTAL] is a day-totals row. Trip and speeding
 * keep the codes of the raw events (Event.TRIP, Event.STATE_SPEEDING); 3 is the raw fuel
 * consumption row of a trip and is no kind here.
 */
enum class EventType(val value: Int) {
    TOTAL(0),
    TRIP(1),
    SPEEDING(2),
    PARKING(4),
    FUELING(5),
    THEFT(6),
    IGNITION(7),
    TOTAL_IGNITION(8),
    REGISTERED_EVENT(9),
    TOTAL_REGISTERED_EVENT(10),
    EVENT_DIVIDER(11);

    companion object {
        /** The kind with the given code, or null for a code no kind has. */
        fun fromType(type: Int): EventType? = values().firstOrNull { it.value == type }
    }
}
