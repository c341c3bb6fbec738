/*
 * Keeps the unit command repository passed to it as a private property.
 */
package app.usecase.command

import app.repository.UnitCommandRepository

class CommandListUseCase(private val unitCommandRepository: UnitCommandRepository)
