/*
 * Wraps ServiceModule.provideExpirationRepository as a Dagger Factory, storing the module with the
 * Providers for the expiration local source and the thread executor. On each get(), the local
 * source is resolved first, then the executor, and both are passed to the static helper. That
 * helper calls the module and checks the result for null.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.expiration.ExpirationLocalSource;
import app.repository.ExpirationRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides ExpirationRepository from ServiceModule.provideExpirationRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideExpirationRepositoryFactory implements Factory<ExpirationRepository> {
  private final ServiceModule module;
  private final Provider<ExpirationLocalSource> expirationLocalSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;

  public ServiceModule_ProvideExpirationRepositoryFactory(ServiceModule module, Provider<ExpirationLocalSource> expirationLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    this.module = module;
    this.expirationLocalSourceProvider = expirationLocalSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
  }

  @Override
  public ExpirationRepository get() {
    // Nothing is kept between calls: both Providers are queried every time, so whether the same
    // source or executor comes back depends on how those Providers are bound.
    return provideExpirationRepository(module, expirationLocalSourceProvider.get(), threadExecutorProvider.get());
  }

  public static ServiceModule_ProvideExpirationRepositoryFactory create(ServiceModule module, Provider<ExpirationLocalSource> expirationLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    return new ServiceModule_ProvideExpirationRepositoryFactory(module, expirationLocalSourceProvider, threadExecutorProvider);
  }

  /**
   * This static path gives the same null check as get() for callers that already hold the two
   * arguments.
   */
  public static ExpirationRepository provideExpirationRepository(ServiceModule instance, ExpirationLocalSource expirationLocalSource, ThreadExecutor threadExecutor) {
    return Preconditions.checkNotNullFromProvides(instance.provideExpirationRepository(expirationLocalSource, threadExecutor));
  }
}
