/*
 * Runs each job on a fixed pool of three daemon threads named job-1, job-2 and job-3. Jobs beyond
 * three wait in the pool's unbounded queue, and the daemon threads never keep the process alive on
 * their own.
 */
package app.executor

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** The graph's ThreadExecutor: each job runs on one of a few daemon worker threads. */
class JobExecutor : ThreadExecutor {
    private val count = AtomicInteger()
    private val pool = Executors.newFixedThreadPool(THREADS) { job ->
        Thread(job, "job-${count.incrementAndGet()}").apply { isDaemon = true }
    }

    override fun execute(command: Runnable) = pool.execute(command)

    private companion object {
        const val THREADS = 3
    }
}
