package app.executor

import java.util.concurrent.Executor

/** Where work that must stay off the main thread runs: the repositories take it from the graph. */
interface ThreadExecutor : Executor
