/*
 * Keeps the unit repository it is given; it declares no methods.
 */
package app.usecase.video

import app.repository.UnitRepository

class SessionEventHandler(private val unitRepository: UnitRepository)
