package markers

/** The kinds of unit event that the map draws in their own way, by their type code. */
enum class EventType(val value: Int) {
    TOTAL(0),
    TRIP(1),
    SPEEDING(2),
    THEFT(3),
    FUELING(4);

    companion object {
        /** Null for a type the map draws as a plain event icon. */
        fun of(type: Int): EventType? = values().firstOrNull { it.value == type }
    }
}
