package app.usecase

import app.repository.PreferenceStore

class OnboardingUseCase(private val preferenceStore: PreferenceStore)
