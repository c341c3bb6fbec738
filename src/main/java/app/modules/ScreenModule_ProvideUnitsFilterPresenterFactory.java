/*
 * Adapts ScreenModule.provideUnitsFilterPresenter to a Dagger Factory for UnitsFilterPresenter.
 * The component builds one instance through create, passing providers for PostExecutionThread,
 * FavoriteManager and TimeZoneService. Each get resolves all three providers and passes the
 * results to the module method. No presenter is cached here, so every get builds a new one through
 * the module.
 */
package app.modules;

import app.executor.PostExecutionThread;
import app.ui.filter.UnitsFilterPresenter;
import app.usecase.FavoriteManager;
import app.usecase.TimeZoneService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitsFilterPresenter from ScreenModule.provideUnitsFilterPresenter, in the form of Dagger's generated factories. */
public final class ScreenModule_ProvideUnitsFilterPresenterFactory implements Factory<UnitsFilterPresenter> {
  private final ScreenModule module;
  private final Provider<PostExecutionThread> postExecutionThreadProvider;
  private final Provider<FavoriteManager> favoriteManagerProvider;
  private final Provider<TimeZoneService> timeZoneServiceProvider;

  /**
   * The constructor only stores the providers and calls none of them, so no dependency is built
   * until get runs.
   */
  public ScreenModule_ProvideUnitsFilterPresenterFactory(ScreenModule module, Provider<PostExecutionThread> postExecutionThreadProvider,
      Provider<FavoriteManager> favoriteManagerProvider, Provider<TimeZoneService> timeZoneServiceProvider) {
    this.module = module;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
    this.favoriteManagerProvider = favoriteManagerProvider;
    this.timeZoneServiceProvider = timeZoneServiceProvider;
  }

  @Override
  public UnitsFilterPresenter get() {
    // Java evaluates arguments left to right, so the providers are called in the order
    // PostExecutionThread, FavoriteManager, TimeZoneService. If one throws, the later ones are not
    // called and the module method is never reached.
    return provideUnitsFilterPresenter(module, postExecutionThreadProvider.get(), favoriteManagerProvider.get(), timeZoneServiceProvider.get());
  }

  /**
   * The parameter order here must match the constructor's, because the arguments are passed
   * straight through in the same positions.
   */
  public static ScreenModule_ProvideUnitsFilterPresenterFactory create(ScreenModule module, Provider<PostExecutionThread> postExecutionThreadProvider,
      Provider<FavoriteManager> favoriteManagerProvider, Provider<TimeZoneService> timeZoneServiceProvider) {
    return new ScreenModule_ProvideUnitsFilterPresenterFactory(module, postExecutionThreadProvider, favoriteManagerProvider, timeZoneServiceProvider);
  }

  public static UnitsFilterPresenter provideUnitsFilterPresenter(ScreenModule instance, PostExecutionThread postExecutionThread,
      FavoriteManager favoriteManager, TimeZoneService timeZoneService) {
    // If the module method returns null, a NullPointerException is thrown here rather than handing
    // a null presenter to the screen.
    return Preconditions.checkNotNullFromProvides(instance.provideUnitsFilterPresenter(postExecutionThread, favoriteManager, timeZoneService));
  }
}
