/*
 * Writes the given LogEventUseCase straight into the view's field. It has no instances, and it
 * must run before that field is read.
 */
package app.ui.geofenceinfo;

/** Sets the members of BackdropView that the graph injects, in the form of Dagger's generated injectors. */
public final class BackdropView_MembersInjector {
  private BackdropView_MembersInjector() {}

  public static void injectLogEventUseCase(app.ui.geofenceinfo.BackdropView instance, app.usecase.LogEventUseCase logEventUseCase) {
    instance.logEventUseCase = logEventUseCase;
  }
}
