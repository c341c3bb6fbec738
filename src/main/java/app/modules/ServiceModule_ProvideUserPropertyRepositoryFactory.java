/*
 * Produces a UserPropertyRepository from an Android Context through
 * ServiceModule.provideUserPropertyRepository. The Context is resolved only when get() runs, and a
 * null result is rejected.
 */
package app.modules;

import android.content.Context;
import app.repository.UserPropertyRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UserPropertyRepository from ServiceModule.provideUserPropertyRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUserPropertyRepositoryFactory implements Factory<UserPropertyRepository> {
  private final ServiceModule module;
  /**
   * The Context is read through a Provider, so whatever Context the binding supplies is fetched at
   * build time and not captured in the constructor.
   */
  private final Provider<Context> contextProvider;

  public ServiceModule_ProvideUserPropertyRepositoryFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPropertyRepository get() {
    return provideUserPropertyRepository(module, contextProvider.get());
  }

  public static ServiceModule_ProvideUserPropertyRepositoryFactory create(ServiceModule module, Provider<Context> contextProvider) {
    return new ServiceModule_ProvideUserPropertyRepositoryFactory(module, contextProvider);
  }

  /**
   * A null returned by the module becomes an exception here and is never passed on.
   */
  public static UserPropertyRepository provideUserPropertyRepository(ServiceModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserPropertyRepository(context));
  }
}
