/*
 * Writes a UnitsViewEvent straight into a UnitsHandler's lateinit field. The constructor is
 * private, so the static method is the only way in, and it must run before the handler reads the
 * field.
 */
package app.ui.unitslist;

/** Sets the members of UnitsHandler that the graph injects, in the form of Dagger's generated injectors. */
public final class UnitsHandler_MembersInjector {
  private UnitsHandler_MembersInjector() {}

  public static void injectUnitsViewEvent(app.ui.unitslist.UnitsHandler instance, app.ui.unitslist.UnitsViewEvent unitsViewEvent) {
    instance.unitsViewEvent = unitsViewEvent;
  }
}
