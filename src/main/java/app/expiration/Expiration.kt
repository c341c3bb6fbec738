/*
 * Stores the account's expiry in seconds and turns it into the whole days left, counted from the
 * device clock at each call.
 */
package app.expiration

import app.executor.ThreadExecutor
import app.repository.ExpirationRepository
import app.storage.Storage
import com.jalberix.bravaro.domain.entities.ExpirationInfo

/** When the signed-in account expires (seconds), as the sign-in answered it. */
class ExpirationLocalSource(private val storage: Storage) {
    var accountExpires: Long?
        get() = storage.getLongOrNull("account_expires")
        set(value) = storage.put("account_expires", value)
}

/** The days left until the account expires: whole days, rounded up, 0 once it has expired. */
class ExpirationRepositoryImpl(
    private val local: ExpirationLocalSource,
    threadExecutor: ThreadExecutor
) : ExpirationRepository {

    override fun getExpirationInfo(forceRefresh: Boolean): ExpirationInfo {
        // With no expiry stored, Int.MAX_VALUE days is answered, so the account is treated as
        // never expiring.
        val left = (local.accountExpires ?: return ExpirationInfo(Int.MAX_VALUE)) - System.currentTimeMillis() / 1000
        // Adding DAY - 1 before the integer division rounds up: 1 second left gives 1 day, and
        // 90,000 seconds gives (90,000 + 86,399) / 86,400 = 2.
        return ExpirationInfo(if (left <= 0) 0 else ((left + DAY - 1) / DAY).toInt())
    }

    private companion object {
        const val DAY = 86400L
    }
}
