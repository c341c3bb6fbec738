/*
 * Holds one user's loaded session data, including the user, resource, units and group data. Only
 * units and time are non-nullable; every other field may be absent.
 */
package app.units

import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.ResourceData
import com.jalberix.bravaro.data.model.UserData
import com.jalberix.bravaro.data.model.UserServicesData
import com.jalberix.bravaro.data.model.item.UnitData

class UserSession(
    val user: UserData?,
    val resource: ResourceData?,
    val units: List<UnitData>,
    val time: Long,
    val unitIds: List<Long>?,
    val groupIds: List<Long>?,
    val groups: List<GroupData>?,
    val services: UserServicesData?,
)
