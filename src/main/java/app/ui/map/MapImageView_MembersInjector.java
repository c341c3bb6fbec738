/*
 * Two static setters that write the graph's UnitViewModel and PositionTrackUseCase straight into
 * MapImageView's lateinit fields; each sets one field, so both must be called before either is
 * read.
 */
package app.ui.map;

/** Sets the members of MapImageView that the graph injects, in the form of Dagger's generated injectors. */
public final class MapImageView_MembersInjector {
  private MapImageView_MembersInjector() {}

  public static void injectUnitViewModel(app.ui.map.MapImageView instance, app.ui.unit.UnitViewModel unitViewModel) {
    instance.unitViewModel = unitViewModel;
  }

  public static void injectPositionTrackUseCase(app.ui.map.MapImageView instance, app.usecase.PositionTrackUseCase positionTrackUseCase) {
    instance.positionTrackUseCase = positionTrackUseCase;
  }
}
