package com.jalberix.bravaro.remote.item

import app.bravaro.parser.UnitValues
import com.jalberix.bravaro.remote.model.ItemEvent

/** One answer of the event stream: the server time [tm], the events, and the units' new values. */
class ItemEventsResponse(val tm: Long, val events: List<ItemEvent>, val units: UnitValues)

/** One entry of a type library (e.g. vehicle profile types). */
class ProfileType(val key: String, val name: String, val description: String)
