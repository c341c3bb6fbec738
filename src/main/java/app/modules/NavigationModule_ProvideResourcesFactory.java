/*
 * get hands back the Resources that NavigationModule was built with, through the static
 * provideResources, which create's factory and direct callers share. A null from the module fails
 * at once.
 */
package app.modules;

import android.content.res.Resources;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides Resources from NavigationModule.provideResources, in the form of Dagger's generated factories. */
public final class NavigationModule_ProvideResourcesFactory implements Factory<Resources> {
  private final NavigationModule module;

  public NavigationModule_ProvideResourcesFactory(NavigationModule module) {
    this.module = module;
  }

  @Override
  public Resources get() {
    return provideResources(module);
  }

  public static NavigationModule_ProvideResourcesFactory create(NavigationModule module) {
    return new NavigationModule_ProvideResourcesFactory(module);
  }

  public static Resources provideResources(NavigationModule instance) {
    // Throws a NullPointerException if the module was built with, or returns, null Resources.
    return Preconditions.checkNotNullFromProvides(instance.provideResources());
  }
}
