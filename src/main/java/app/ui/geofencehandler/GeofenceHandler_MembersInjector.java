/*
 * Writes the given LogEventUseCase straight into the handler's field. It has no instances, and it
 * must run before anything reads that field.
 */
package app.ui.geofencehandler;

/** Sets the members of GeofenceHandler that the graph injects, in the form of Dagger's generated injectors. */
public final class GeofenceHandler_MembersInjector {
  private GeofenceHandler_MembersInjector() {}

  public static void injectLogEventUseCase(app.ui.geofencehandler.GeofenceHandler instance, app.usecase.LogEventUseCase logEventUseCase) {
    instance.logEventUseCase = logEventUseCase;
  }
}
