/*
 * get hands back NavigationModule's Router through the static provideRouter, the one path both the
 * factory and direct callers take. The module returns the instance it holds.
 */
package app.modules;

import app.ui.navigation.Router;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides the Router from NavigationModule.provideRouter, in the form of Dagger's generated factories. */
public final class NavigationModule_ProvideRouterFactory implements Factory<Router> {
  private final NavigationModule module;

  public NavigationModule_ProvideRouterFactory(NavigationModule module) {
    this.module = module;
  }

  @Override
  public Router get() {
    return provideRouter(module);
  }

  public static NavigationModule_ProvideRouterFactory create(NavigationModule module) {
    return new NavigationModule_ProvideRouterFactory(module);
  }

  public static Router provideRouter(NavigationModule instance) {
    // A null Router from the module stops injection here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRouter());
  }
}
