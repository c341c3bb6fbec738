/*
 * Static setters, one for each lateinit field of UnitStatusView, each assigning its argument
 * directly. They can run in any order. Each field throws UninitializedPropertyAccessException if
 * it is read before its setter has run.
 */
package app.ui.units;

/** Sets the members of UnitStatusView that the graph injects, in the form of Dagger's generated injectors. */
public final class UnitStatusView_MembersInjector {
  private UnitStatusView_MembersInjector() {}

  public static void injectLogEventUseCase(app.ui.units.UnitStatusView instance, app.usecase.LogEventUseCase logEventUseCase) {
    instance.logEventUseCase = logEventUseCase;
  }

  public static void injectPositionTrackUseCase(app.ui.units.UnitStatusView instance, app.usecase.PositionTrackUseCase positionTrackUseCase) {
    instance.positionTrackUseCase = positionTrackUseCase;
  }

  public static void injectUnitViewModel(app.ui.units.UnitStatusView instance, app.ui.unit.UnitViewModel unitViewModel) {
    instance.unitViewModel = unitViewModel;
  }
}
