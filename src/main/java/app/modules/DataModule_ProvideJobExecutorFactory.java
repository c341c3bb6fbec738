/*
 * get returns a JobExecutor through the static provideJobExecutor, which also serves callers that
 * have a DataModule but no factory. The static method rejects a null result from the module.
 */
package app.modules;

import app.executor.JobExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides JobExecutor from DataModule.provideJobExecutor, in the form of Dagger's generated factories. */
public final class DataModule_ProvideJobExecutorFactory implements Factory<JobExecutor> {
  private final DataModule module;

  public DataModule_ProvideJobExecutorFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public JobExecutor get() {
    // The factory keeps no instance, and the module constructs one per call, so each get yields a
    // different JobExecutor.
    return provideJobExecutor(module);
  }

  public static DataModule_ProvideJobExecutorFactory create(DataModule module) {
    return new DataModule_ProvideJobExecutorFactory(module);
  }

  public static JobExecutor provideJobExecutor(DataModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideJobExecutor());
  }
}
