/*
 * A static setter that assigns a TrackSettingsPresenter to TrackSettingsView's field. The private
 * constructor leaves only this method usable.
 */
package app.ui.tracks;

/** Sets the members of TrackSettingsView that the graph injects, in the form of Dagger's generated injectors. */
public final class TrackSettingsView_MembersInjector {
  private TrackSettingsView_MembersInjector() {}

  public static void injectPresenter(app.ui.tracks.TrackSettingsView instance, app.ui.tracks.TrackSettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
