/*
 * Turns a StringsLocalSource into a StringArrayProvider through
 * ServiceModule.provideStringArrayProvider. get() resolves the source lazily, and the static
 * helper makes the call and checks for null.
 */
package app.modules;

import app.repository.StringArrayProvider;
import app.strings.StringsLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides StringArrayProvider from ServiceModule.provideStringArrayProvider, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideStringArrayProviderFactory implements Factory<StringArrayProvider> {
  private final ServiceModule module;
  private final Provider<StringsLocalSource> stringsLocalSourceProvider;

  public ServiceModule_ProvideStringArrayProviderFactory(ServiceModule module, Provider<StringsLocalSource> stringsLocalSourceProvider) {
    this.module = module;
    this.stringsLocalSourceProvider = stringsLocalSourceProvider;
  }

  /**
   * Each call resolves the StringsLocalSource again and asks the module for a new result; this
   * class holds no cached StringArrayProvider.
   */
  @Override
  public StringArrayProvider get() {
    return provideStringArrayProvider(module, stringsLocalSourceProvider.get());
  }

  public static ServiceModule_ProvideStringArrayProviderFactory create(ServiceModule module, Provider<StringsLocalSource> stringsLocalSourceProvider) {
    return new ServiceModule_ProvideStringArrayProviderFactory(module, stringsLocalSourceProvider);
  }

  /**
   * A null from the module surfaces here as an exception instead of as a null StringArrayProvider.
   */
  public static StringArrayProvider provideStringArrayProvider(ServiceModule instance, StringsLocalSource stringsLocalSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideStringArrayProvider(stringsLocalSource));
  }
}
