/*
 * Keeps the expiration repository it is built with as a private property.
 */
package app.usecase.expiration

import app.repository.ExpirationRepository

class CreditViewEvent(private val expirationRepository: ExpirationRepository)
