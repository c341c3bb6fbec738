/*
 * Maps each raw unit event, in order, to a model whose event id is its sensor id and which keeps
 * its value.
 */
package app.bravaro.parse

import com.jalberix.bravaro.data.model.UnitEventModel
import com.jalberix.bravaro.remote.model.UnitEvent

/** Maps [UnitEvent] responses to [UnitEventModel]s. */
object UnitEventMapper {
    fun toModels(response: List<UnitEvent>): List<UnitEventModel> =
        response.map { UnitEventModel(eventId = it.sensorId?.toLong(), value = it.value) }
}
