/*
 * A single static setter that assigns the given HistoryInfoViewEvent to PlayerView's field. The
 * private constructor leaves only this method usable.
 */
package app.ui.player;

/** Sets the members of PlayerView that the graph injects, in the form of Dagger's generated injectors. */
public final class PlayerView_MembersInjector {
  private PlayerView_MembersInjector() {}

  public static void injectHistoryInfoViewEvent(app.ui.player.PlayerView instance, app.usecase.video.HistoryInfoViewEvent historyInfoViewEvent) {
    instance.historyInfoViewEvent = historyInfoViewEvent;
  }
}
