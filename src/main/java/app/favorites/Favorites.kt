/*
 * Keeps the favourite unit ids in one MutableStateFlow held by the companion, so every
 * FavoritesSource and repository in the process shares a single list. The list is not stored
 * anywhere, so it is lost when the process ends.
 */
package app.favorites

import app.repository.FavoritesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The favourite unit ids of the running app: every source made shares them. */
class FavoritesSource {
    /**
     * A getter over the shared flow, so every source made reads and writes the same one.
     */
    val ids: MutableStateFlow<List<Long>> get() = shared

    private companion object {
        val shared = MutableStateFlow<List<Long>>(emptyList())
    }
}

class FavoritesRepositoryImpl(private val source: FavoritesSource) : FavoritesRepository {
    override fun getFavoriteIds(): List<Long> = source.ids.value
    override fun isFavorite(unitId: Long): Boolean = unitId in source.ids.value
    override fun setFavorite(unitId: Long, favorite: Boolean) {
        // Adding an id that is already there gives an equal list, and StateFlow emits nothing for
        // an equal value. Removing an absent id also leaves the list unchanged. Any real change
        // assigns a new list, so observers get it.
        source.ids.value = if (favorite) (source.ids.value + unitId).distinct() else source.ids.value - unitId
    }
    override fun clearFavorites() {
        source.ids.value = emptyList()
    }
    override fun observeFavorites(): StateFlow<List<Long>> = source.ids
}
