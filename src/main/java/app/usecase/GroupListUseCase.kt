package app.usecase

import app.repository.GroupRepository

class GroupListUseCase(private val groupRepository: GroupRepository)
