/*
 * Wraps ServiceModule.provideTimeProvider, which takes no dependencies, so get() simply calls the
 * module and rejects a null result.
 */
package app.modules;

import app.time.TimeProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides TimeProvider from ServiceModule.provideTimeProvider, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideTimeProviderFactory implements Factory<TimeProvider> {
  private final ServiceModule module;

  public ServiceModule_ProvideTimeProviderFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * No providers are involved: each call goes straight to the module and returns whatever it
   * yields, and this class caches nothing.
   */
  @Override
  public TimeProvider get() {
    return provideTimeProvider(module);
  }

  public static ServiceModule_ProvideTimeProviderFactory create(ServiceModule module) {
    return new ServiceModule_ProvideTimeProviderFactory(module);
  }

  public static TimeProvider provideTimeProvider(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTimeProvider());
  }
}
