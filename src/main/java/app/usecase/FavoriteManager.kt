/*
 * Holds the unit repository it is built with.
 */
package app.usecase

import app.repository.UnitRepository

class FavoriteManager(private val unitRepository: UnitRepository)
