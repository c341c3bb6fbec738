/*
 * Callbacks for unit selection; refresh and back default to no-ops.
 */
package app.units2

interface UnitActionListener {
    fun onItemSelected(id: Long, name: String)
    fun onRefresh() {}
    fun onBack() {}
}
