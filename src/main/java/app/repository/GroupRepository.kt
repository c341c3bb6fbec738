/*
 * Changes group data: clearing, re-parenting with a nullable parent, and visibility per group.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.Group

interface GroupRepository {
    fun clearGroups()
    fun setGroupParent(id: Long, parentId: Long?)
    fun setGroupVisibility(isVisible: Int, group: Map<Group, Boolean>)
}
