/*
 * Maps each Feature to the bit `1 shl ordinal`, then sets, clears or tests that bit in an Int
 * mask. The order of the enum constants therefore fixes which bit each saved feature uses.
 */
package settings

/** What the map shows beside the units, each kept as one bit of the map settings' feature mask. */
enum class Feature { TRAFFIC, UNIT_ICON, UNIT_NAME, DRIVER_NAME, GROUP_UNITS, GEO_FENCES, UNIT_TRACE }

/** The map settings' feature mask: one bit per [Feature]. */
object FeatureFlags {

    /** Unit icons, unit names and grouping on; traffic, driver names, geofences and traces off. */
    fun defaultFlags(): Int = bit(Feature.UNIT_ICON) or bit(Feature.UNIT_NAME) or bit(Feature.GROUP_UNITS)

    fun withFlag(flags: Int, feature: Feature, enabled: Boolean): Int =
        if (enabled) flags or bit(feature) else flags and bit(feature).inv()

    /**
     * The infix `and` binds tighter than `!=`, so this tests `(flags and bit) != 0`.
     */
    fun isEnabled(flags: Int, feature: Feature): Boolean = flags and bit(feature) != 0

    /**
     * TRAFFIC is 1, UNIT_ICON 2, UNIT_NAME 4, DRIVER_NAME 8, GROUP_UNITS 16, GEO_FENCES 32 and
     * UNIT_TRACE 64, so defaultFlags() is 2+4+16 = 22.
     */
    private fun bit(feature: Feature): Int = 1 shl feature.ordinal
}
