/*
 * Keeps the sync status store it is given as a private property.
 */
package app.usecase

import app.repository.SyncStatusStore

class SyncStatusUseCase(private val syncStatusStore: SyncStatusStore)
