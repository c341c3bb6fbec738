/*
 * Only keeps the unit repository passed in; it defines no operations.
 */
package app.usecase.profile

import app.repository.UnitRepository

class ProfileUseCase(private val unitRepository: UnitRepository)
