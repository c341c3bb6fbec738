/*
 * Keeps three collaborators given at construction: the unit command repository, the video stream
 * settings repository and the preference store.
 */
package app.usecase.command

import app.repository.PreferenceStore
import app.repository.UnitCommandRepository
import app.repository.VideoStreamSettingsRepository

class CommandSendUseCase(
    private val unitCommandRepository: UnitCommandRepository,
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository,
    private val preferenceStore: PreferenceStore
)
