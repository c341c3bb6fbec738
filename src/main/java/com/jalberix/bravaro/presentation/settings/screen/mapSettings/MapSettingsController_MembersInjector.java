/*
 * Writes the graph's MapSettingsViewModel into a controller's field, which therefore must be
 * visible to this package.
 */
package com.jalberix.bravaro.presentation.settings.screen.mapSettings;

/** Sets the members of MapSettingsController that the graph injects, in the form of Dagger's generated injectors. */
public final class MapSettingsController_MembersInjector {
  private MapSettingsController_MembersInjector() {}

  public static void injectViewModel(MapSettingsController instance, MapSettingsViewModel viewModel) {
    // A plain field write: calling it again replaces the earlier view model.
    instance.mapSettingsViewModel = viewModel;
  }
}
