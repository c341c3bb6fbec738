/*
 * Returns expiration info directly, with a flag to force a refresh.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.ExpirationInfo

interface ExpirationRepository {
    fun getExpirationInfo(forceRefresh: Boolean): ExpirationInfo
}
