/*
 * A static setter that assigns the StartupDelegate to StartupHandler's field. Reading that field
 * before this runs throws UninitializedPropertyAccessException.
 */
package app.ui.startup;

/** Sets the members of StartupHandler that the graph injects, in the form of Dagger's generated injectors. */
public final class StartupHandler_MembersInjector {
  private StartupHandler_MembersInjector() {}

  public static void injectDelegate(app.ui.startup.StartupHandler instance, app.ui.startup.StartupDelegate delegate) {
    instance.delegate = delegate;
  }
}
