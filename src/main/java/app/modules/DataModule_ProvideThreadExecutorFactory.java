/*
 * get resolves a JobExecutor and passes it to the module, which hands the same object back typed
 * as ThreadExecutor. create and the static provideThreadExecutor give the factory form and the
 * direct form of that one call.
 */
package app.modules;

import app.executor.JobExecutor;
import app.executor.ThreadExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides ThreadExecutor from DataModule.provideThreadExecutor, in the form of Dagger's generated factories. */
public final class DataModule_ProvideThreadExecutorFactory implements Factory<ThreadExecutor> {
  private final DataModule module;
  private final Provider<JobExecutor> jobExecutorProvider;

  public DataModule_ProvideThreadExecutorFactory(DataModule module, Provider<JobExecutor> jobExecutorProvider) {
    this.module = module;
    this.jobExecutorProvider = jobExecutorProvider;
  }

  @Override
  public ThreadExecutor get() {
    // The ThreadExecutor returned is the very JobExecutor that jobExecutorProvider gives, so it is
    // shared exactly as far as that provider shares it.
    return provideThreadExecutor(module, jobExecutorProvider.get());
  }

  public static DataModule_ProvideThreadExecutorFactory create(DataModule module, Provider<JobExecutor> jobExecutorProvider) {
    return new DataModule_ProvideThreadExecutorFactory(module, jobExecutorProvider);
  }

  public static ThreadExecutor provideThreadExecutor(DataModule instance, JobExecutor jobExecutor) {
    // checkNotNullFromProvides turns a null from the module into an immediate
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideThreadExecutor(jobExecutor));
  }
}
