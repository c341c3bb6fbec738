/*
 * Checks UseCase's three ways of delivering a run: subscribe, execute with a Kotlin Result
 * callback, and the flow from wrap. Count reads its value from a lambda, so a throwing lambda
 * shows how an exception becomes failure(CouldNotChangePassword) carrying the exception's message.
 * awaitMain drives the main looper so each callback can be awaited in line.
 */
package id

import app.password.PasswordChangeResult
import common.execute
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UseCaseTest {

    /**
     * Count's value is read from the lambda on each run; when the lambda throws, the tests expect
     * its message, such as "no units", inside the failure.
     */
    private class Count(private val read: () -> Int) : UseCase<Int>() {
        override suspend fun execute(): UseCaseResult<PasswordChangeResult, Int> = success(read())
        fun flow() = wrap { read() }
    }

    @Test
    fun runsDeliverTheValueOrWhatWasThrownAsAFailureOnTheMainThread() {
        assertEquals(success(3), awaitMain { Count { 3 }.subscribe(it) })
        assertEquals(success("a"), awaitMain { call { "a" }.subscribe(it) })

        val failed = awaitMain { Count { throw IllegalStateException("no units") }.subscribe(it) }
        assertEquals(failure(PasswordChangeResult.CouldNotChangePassword("no units")), failed)
    }

    @Test
    fun executeWithACallbackHandsOverAKotlinResult() {
        assertEquals(Result.success(4), awaitMain { Count { 4 }.execute(it) })
        // Through execute, a failure arrives as a Result whose exception is a UseCaseFailure
        // holding the same CouldNotChangePassword.
        val failed = awaitMain<Result<Int>> { Count { error("down") }.execute(it) }
        assertEquals(
            PasswordChangeResult.CouldNotChangePassword("down"),
            (failed.exceptionOrNull() as UseCaseFailure).failure
        )
    }

    @Test
    fun wrappedReadsEmitTheirValueOrAFailure() = runBlocking {
        // first() takes only the flow's first emission, inside runBlocking.
        assertEquals(success(5), Count { 5 }.flow().first())
        assertEquals(
            failure(PasswordChangeResult.CouldNotChangePassword("gone")),
            Count { throw IllegalArgumentException("gone") }.flow().first()
        )
    }
}
