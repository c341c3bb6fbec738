package common

import id.UseCase
import id.UseCaseFailure

/**
 * Runs the use case off the main thread and hands its outcome to onResult on the main thread, a
 * failure as a UseCaseFailure.
 */
fun <T> UseCase<T>.execute(onResult: (Result<T>) -> Unit) = subscribe { result ->
    onResult(result.fold({ Result.failure(UseCaseFailure(it)) }, { Result.success(it) }))
}
