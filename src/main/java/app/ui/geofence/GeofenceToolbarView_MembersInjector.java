/*
 * Writes the given LogEventUseCase straight into the view's field. It has no instances, and it
 * must run before anything reads that field.
 */
package app.ui.geofence;

/** Sets the members of GeofenceToolbarView that the graph injects, in the form of Dagger's generated injectors. */
public final class GeofenceToolbarView_MembersInjector {
  private GeofenceToolbarView_MembersInjector() {}

  public static void injectLogEventUseCase(app.ui.geofence.GeofenceToolbarView instance, app.usecase.LogEventUseCase logEventUseCase) {
    instance.logEventUseCase = logEventUseCase;
  }
}
