/*
 * Writes the graph's HomeViewModel straight into HomeScreen.viewModel; the private constructor
 * leaves only the static call.
 */
package app.ui.homescreen;

/** Sets the members of HomeScreen that the graph injects, in the form of Dagger's generated injectors. */
public final class HomeScreen_MembersInjector {
  private HomeScreen_MembersInjector() {}

  public static void injectViewModel(app.ui.homescreen.HomeScreen instance, app.ui.home.HomeViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
