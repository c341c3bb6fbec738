/*
 * get fetches a JobExecutor from its provider and passes it, together with the module, to the
 * static providePostExecutionThread. The static method is the single path to the module and
 * rejects a null result. create only stores the module and the provider.
 */
package app.modules;

import app.executor.JobExecutor;
import app.executor.PostExecutionThread;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides PostExecutionThread from DataModule.providePostExecutionThread, in the form of Dagger's generated factories. */
public final class DataModule_ProvidePostExecutionThreadFactory implements Factory<PostExecutionThread> {
  private final DataModule module;
  /**
   * A Provider rather than a JobExecutor, so the executor is looked up on each get and not when
   * the factory is built.
   */
  private final Provider<JobExecutor> jobExecutorProvider;

  public DataModule_ProvidePostExecutionThreadFactory(DataModule module, Provider<JobExecutor> jobExecutorProvider) {
    this.module = module;
    this.jobExecutorProvider = jobExecutorProvider;
  }

  @Override
  public PostExecutionThread get() {
    // The JobExecutor is resolved first, and then the module builds the PostExecutionThread.
    return providePostExecutionThread(module, jobExecutorProvider.get());
  }

  public static DataModule_ProvidePostExecutionThreadFactory create(DataModule module, Provider<JobExecutor> jobExecutorProvider) {
    return new DataModule_ProvidePostExecutionThreadFactory(module, jobExecutorProvider);
  }

  public static PostExecutionThread providePostExecutionThread(DataModule instance, JobExecutor jobExecutor) {
    // A null from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePostExecutionThread(jobExecutor));
  }
}
