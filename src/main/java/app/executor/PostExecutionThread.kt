/*
 * Posts each command to a Handler on the main looper, so it runs later on the main thread in
 * posting order, even when posted from the main thread itself.
 */
package app.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Where results are handed over: each command runs on the main thread. */
class PostExecutionThread : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
