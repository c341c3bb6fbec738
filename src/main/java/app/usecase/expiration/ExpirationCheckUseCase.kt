/*
 * Holds a private expiration repository received at construction time.
 */
package app.usecase.expiration

import app.repository.ExpirationRepository

class ExpirationCheckUseCase(private val expirationRepository: ExpirationRepository)
