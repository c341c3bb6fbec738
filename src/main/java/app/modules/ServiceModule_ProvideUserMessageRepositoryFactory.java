/*
 * Builds a UserMessageRepository from a SessionLocalSource and a ThreadExecutor by calling
 * ServiceModule.provideUserMessageRepository. get() resolves both providers on each call and hands
 * the values to the static helper, which makes the module call and turns a null result into an
 * exception.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.repository.UserMessageRepository;
import app.session.SessionLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UserMessageRepository from ServiceModule.provideUserMessageRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUserMessageRepositoryFactory implements Factory<UserMessageRepository> {
  private final ServiceModule module;
  private final Provider<SessionLocalSource> sessionLocalSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;

  public ServiceModule_ProvideUserMessageRepositoryFactory(ServiceModule module, Provider<SessionLocalSource> sessionLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    this.module = module;
    this.sessionLocalSourceProvider = sessionLocalSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
  }

  /**
   * The session source is resolved first and the executor second. Nothing is cached, so every call
   * returns the result of a fresh module call.
   */
  @Override
  public UserMessageRepository get() {
    return provideUserMessageRepository(module, sessionLocalSourceProvider.get(), threadExecutorProvider.get());
  }

  public static ServiceModule_ProvideUserMessageRepositoryFactory create(ServiceModule module, Provider<SessionLocalSource> sessionLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    return new ServiceModule_ProvideUserMessageRepositoryFactory(module, sessionLocalSourceProvider, threadExecutorProvider);
  }

  /**
   * Lets a caller pass dependencies that are already resolved; a null from the module never
   * reaches the caller.
   */
  public static UserMessageRepository provideUserMessageRepository(ServiceModule instance, SessionLocalSource sessionLocalSource, ThreadExecutor threadExecutor) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserMessageRepository(sessionLocalSource, threadExecutor));
  }
}
