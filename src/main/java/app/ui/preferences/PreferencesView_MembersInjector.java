/*
 * A static setter that assigns Preferences to the view's field. Reading that field before this
 * runs throws UninitializedPropertyAccessException.
 */
package app.ui.preferences;

/** Sets the members of PreferencesView that the graph injects, in the form of Dagger's generated injectors. */
public final class PreferencesView_MembersInjector {
  private PreferencesView_MembersInjector() {}

  public static void injectPreferences(app.ui.preferences.PreferencesView instance, app.prefs.Preferences preferences) {
    instance.preferences = preferences;
  }
}
