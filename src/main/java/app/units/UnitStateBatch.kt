/*
 * Wraps the unit states from one load; the list itself may be null.
 */
package app.units

import com.jalberix.bravaro.data.model.item.UnitState

class UnitStateBatch(val states: List<UnitState>?)
