/*
 * Creates a JobExecutor and hands that same object out again as the ThreadExecutor. The
 * PostExecutionThread is created fresh.
 */
package app.modules

import app.executor.JobExecutor
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor

/**
 * The executors: jobs run on the JobExecutor (which is the ThreadExecutor) and their results are
 * handed over on the main thread.
 */
class DataModule {
    /**
     * Each call builds a new JobExecutor.
     */
    fun provideJobExecutor(): JobExecutor = JobExecutor()
    fun provideThreadExecutor(jobExecutor: JobExecutor): ThreadExecutor = jobExecutor
    fun providePostExecutionThread(jobExecutor: JobExecutor): PostExecutionThread = PostExecutionThread()
}
