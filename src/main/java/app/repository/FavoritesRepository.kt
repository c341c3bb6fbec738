/*
 * Declares access to the user's favourite units by id: reading, checking, setting, clearing, and
 * observing changes as a flow.
 */
package app.repository

import kotlinx.coroutines.flow.Flow

/** The units marked as favourites, by id. */
interface FavoritesRepository {
    fun getFavoriteIds(): List<Long>
    fun isFavorite(unitId: Long): Boolean
    fun setFavorite(unitId: Long, favorite: Boolean)
    fun clearFavorites()
    /** The ids now and after each change. */
    fun observeFavorites(): Flow<List<Long>>
}
