/*
 * Turns a network Result into its value, or throws an ApiException carrying the error's code and
 * reason.
 */
package remote

import app.api.ApiException
import network.Result

/** Base of the repositories over the remote APIs. */
open class BaseRepository {
    /** The value of [result]; its error is thrown as an [ApiException]. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> unwrap(result: Result<T>): T {
        result.error?.let { throw ApiException(it.code, it.reason) }
        // Reached only when error is null. The cast to a generic T is not checked at runtime.
        return result.value as T
    }
}
