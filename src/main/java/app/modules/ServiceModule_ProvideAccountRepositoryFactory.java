/*
 * Adapts ServiceModule.provideAccountRepository to Dagger's Factory contract. The constructor only
 * stores the module and two Providers. Each get() asks the settings Provider and then the account
 * remote source Provider for values, then hands them to the static provideAccountRepository. That
 * method calls the module and passes the result through Preconditions.checkNotNullFromProvides,
 * which throws rather than let a null repository through. Nothing is cached here, so each get()
 * builds a new repository.
 */
package app.modules;

import app.account.AccountRemoteSource;
import app.repository.AccountRepository;
import app.settings.AppSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides AccountRepository from ServiceModule.provideAccountRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideAccountRepositoryFactory implements Factory<AccountRepository> {
  private final ServiceModule module;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<AccountRemoteSource> accountRemoteSourceProvider;

  public ServiceModule_ProvideAccountRepositoryFactory(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<AccountRemoteSource> accountRemoteSourceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.accountRemoteSourceProvider = accountRemoteSourceProvider;
  }

  @Override
  public AccountRepository get() {
    return provideAccountRepository(module, settingsProvider.get(), accountRemoteSourceProvider.get());
  }

  /**
   * This does the same as the constructor and takes its arguments in the same order.
   */
  public static ServiceModule_ProvideAccountRepositoryFactory create(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<AccountRemoteSource> accountRemoteSourceProvider) {
    return new ServiceModule_ProvideAccountRepositoryFactory(module, settingsProvider, accountRemoteSourceProvider);
  }

  public static AccountRepository provideAccountRepository(ServiceModule instance, AppSettings settings, AccountRemoteSource accountRemoteSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountRepository(settings, accountRemoteSource));
  }
}
