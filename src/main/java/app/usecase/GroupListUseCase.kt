/*
 * Wraps one group's visibility request to the group repository in call, so the caller subscribes
 * to the result.
 */
package app.usecase

import app.repository.GroupRepository
import com.jalberix.bravaro.domain.entities.Group
import id.call

/** Takes a group out of the groups list: its units leave the list (GroupCreateUseCase then leaves the group out). */
class GroupListUseCase(private val groupRepository: GroupRepository) {
    /**
     * Only this one group is sent, mapped to true.
     */
    fun execute(group: Group) = call { groupRepository.setGroupVisibility(0, mapOf(group to true)) }
}
