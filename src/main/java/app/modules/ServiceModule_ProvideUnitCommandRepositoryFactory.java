/*
 * Combines a CommandLocalSource and a PropertyLocalSource into a UnitCommandRepository through
 * ServiceModule.provideUnitCommandRepository. get() resolves both sources from their providers
 * when it is called and hands them to the static helper, which makes the module call and throws on
 * a null result.
 */
package app.modules;

import app.commands.CommandLocalSource;
import app.properties.PropertyLocalSource;
import app.repository.UnitCommandRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitCommandRepository from ServiceModule.provideUnitCommandRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUnitCommandRepositoryFactory implements Factory<UnitCommandRepository> {
  private final ServiceModule module;
  private final Provider<CommandLocalSource> commandLocalSourceProvider;
  private final Provider<PropertyLocalSource> propertyLocalSourceProvider;

  public ServiceModule_ProvideUnitCommandRepositoryFactory(ServiceModule module, Provider<CommandLocalSource> commandLocalSourceProvider, Provider<PropertyLocalSource> propertyLocalSourceProvider) {
    this.module = module;
    this.commandLocalSourceProvider = commandLocalSourceProvider;
    this.propertyLocalSourceProvider = propertyLocalSourceProvider;
  }

  /**
   * The command source is resolved before the property source. A provider failure on either one
   * prevents the module from being called, and the repository is rebuilt on every call.
   */
  @Override
  public UnitCommandRepository get() {
    return provideUnitCommandRepository(module, commandLocalSourceProvider.get(), propertyLocalSourceProvider.get());
  }

  public static ServiceModule_ProvideUnitCommandRepositoryFactory create(ServiceModule module, Provider<CommandLocalSource> commandLocalSourceProvider, Provider<PropertyLocalSource> propertyLocalSourceProvider) {
    return new ServiceModule_ProvideUnitCommandRepositoryFactory(module, commandLocalSourceProvider, propertyLocalSourceProvider);
  }

  /**
   * Accepts sources that are already resolved, so the repository can be built without providers.
   * The returned value is never null, because Preconditions.checkNotNullFromProvides throws
   * instead.
   */
  public static UnitCommandRepository provideUnitCommandRepository(ServiceModule instance, CommandLocalSource commandLocalSource, PropertyLocalSource propertyLocalSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnitCommandRepository(commandLocalSource, propertyLocalSource));
  }
}
