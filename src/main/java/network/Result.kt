/*
 * Each public constructor sets one side and leaves the other null.
 */
package network

import com.jalberix.bravaro.remote.model.Error

/** The outcome of a remote call: its value, or the error it ended with. */
class Result<T> private constructor(val value: T?, val error: Error?) {
    constructor(value: T) : this(value, null)
    constructor(error: Error) : this(null, error)
}
