package app.bravaro.parser

/** The current values of one unit (speed, ignition, fuel...), by name. */
class UnitMessage(val values: Map<String, String>)

/** The values of several units, by unit id. */
class UnitValues(val units: Map<Long, UnitMessage>)
