/*
 * Use cases report a UseCaseResult whose failure is always a PasswordChangeResult. attempt is the
 * one place where exceptions become failures, and both UseCaseCall and wrap pass through it.
 * subscribe, on a UseCase or a UseCaseCall, launches on one shared MainScope, runs the work on
 * Dispatchers.IO and hands the result back on the main thread. Subclasses override execute for a
 * single run or use wrap for flows; call builds a UseCaseCall from a plain suspend block.
 */
package id

import app.password.PasswordChangeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A use case's outcome: a failure (left) or a value (right). The use cases fail with a
 * PasswordChangeResult, the app's one set of outcome states.
 */
sealed class UseCaseResult<out F, out T> {
    /**
     * With Nothing and out variance, a Failure counts as a UseCaseResult of any value type.
     */
    data class Failure<out F>(val value: F) : UseCaseResult<F, Nothing>()
    data class Success<out T>(val value: T) : UseCaseResult<Nothing, T>()

    /**
     * Left is the failure and right the value; exactly one of the two functions runs.
     */
    fun <R> fold(ifLeft: (F) -> R, ifRight: (T) -> R): R = when (this) {
        is Failure -> ifLeft(value)
        is Success -> ifRight(value)
    }
}

fun <T> success(value: T): UseCaseResult<Nothing, T> = UseCaseResult.Success(value)

fun <F> failure(value: F): UseCaseResult<F, Nothing> = UseCaseResult.Failure(value)

/** Runs block, turning what it throws into a failure that carries the exception's message. */
internal suspend fun <T> attempt(
    block: suspend () -> UseCaseResult<PasswordChangeResult, T>
): UseCaseResult<PasswordChangeResult, T> =
    try {
        block()
    } catch (e: Exception) {
        // For example, an exception with the message "timeout" becomes
        // CouldNotChangePassword("timeout"); with no message, the exception's toString is used.
        failure(PasswordChangeResult.CouldNotChangePassword(e.message ?: e.toString()))
    }

/**
 * One run of a use case, started by subscribe: the work runs off the main thread and its result
 * reaches onResult on the main thread. execute starts it when the result is not wanted.
 */
class UseCaseCall<T>(private val run: suspend () -> UseCaseResult<PasswordChangeResult, T>) {
    fun subscribe(onResult: (UseCaseResult<PasswordChangeResult, T>) -> Unit) {
        // One MainScope in the companion is shared by every call, so onResult runs on the main
        // thread; subscribe returns nothing to cancel with.
        scope.launch {
            // attempt runs inside withContext, so whatever run throws becomes a failure before
            // control returns to the main thread.
            onResult(withContext(Dispatchers.IO) { attempt(run) })
        }
    }

    /**
     * The result is dropped.
     */
    fun execute() = subscribe { }

    private companion object {
        val scope = MainScope()
    }
}

/**
 * The base of the use cases: execute runs one once, subscribe runs it off the main thread and
 * hands the result over on the main thread, and wrap turns a read into a flow of results.
 */
abstract class UseCase<T> {
    /** A use case that only offers flows keeps this, and has nothing to run on its own. */
    open suspend fun execute(): UseCaseResult<PasswordChangeResult, T> =
        throw UnsupportedOperationException("${javaClass.simpleName} has no single run")

    /**
     * Each subscribe makes a new UseCaseCall and runs execute again; with the default execute,
     * attempt turns the UnsupportedOperationException into a failure carrying its message.
     */
    fun subscribe(onResult: (UseCaseResult<PasswordChangeResult, T>) -> Unit) =
        UseCaseCall { execute() }.subscribe(onResult)

    protected fun wrap(block: suspend () -> T): Flow<UseCaseResult<PasswordChangeResult, T>> =
        flow { emit(attempt { success(block()) }) }
}

/** One run of a use case's operation that takes its own arguments: block gives the value. */
fun <R> call(block: suspend () -> R): UseCaseCall<R> = UseCaseCall { success(block()) }

/** A use case's failure as an exception, for callers that take a kotlin.Result. */
class UseCaseFailure(val failure: PasswordChangeResult) : Exception(failure.toString())
