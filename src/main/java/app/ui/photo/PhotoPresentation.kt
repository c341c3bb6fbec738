/*
 * A plain holder whose three lateinit fields PhotoPresentation_MembersInjector fills in after
 * construction.
 */
package app.ui.photo

import app.usecase.LogoutUseCase
import app.usecase.SessionTimeoutUseCase

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class PhotoPresentation {
    lateinit var viewModel: PhotoViewModel
    lateinit var logoutUseCase: LogoutUseCase
    lateinit var sessionTimeoutUseCase: SessionTimeoutUseCase
}
