/*
 * Gives subclasses one way to run a call. execute turns thrown exceptions into error Results, and
 * throwOnError turns a failed response into an ApiException, which execute maps back with its HTTP
 * status.
 */
package network

import app.api.ApiException
import com.jalberix.bravaro.remote.model.Error
import okhttp3.Response

/** Base of the remote APIs: runs a call and turns what fails on the way into an error result. */
open class HttpApi {

    /**
     * Runs [block]. An HTTP failure thrown by [throwOnError] keeps its status as the error code;
     * any other exception (transport, a body of another shape) gives [Error.UNKNOWN].
     */
    protected fun <T> execute(block: () -> Result<T>): Result<T> =
        try {
            block()
        } catch (e: ApiException) {
            // ApiException is caught before Exception so that its code survives; every other
            // exception becomes UNKNOWN.
            Result(Error(e.code, e.message))
        } catch (e: Exception) {
            Result(Error(Error.UNKNOWN, e.toString()))
        }

    /** Ends the call with the HTTP status of a failed [response]. */
    protected fun throwOnError(response: Response): Nothing {
        val error = failWith(response)
        throw ApiException(error.code, error.reason)
    }

    /** The error of a failed [response]: its HTTP status and message. */
    protected fun failWith(response: Response): Error {
        // Closing releases the body. The code and message belong to the Response itself, so they
        // stay readable after close.
        response.close()
        return Error(response.code, response.message)
    }
}
