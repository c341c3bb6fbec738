/*
 * Static setters that assign StreamingView's two fields directly from another package, so those
 * fields must be public. Neither setter depends on the other, and each field stays unset until its
 * setter runs.
 */
package app.ui.streamingview;

/** Sets the members of StreamingView that the graph injects, in the form of Dagger's generated injectors. */
public final class StreamingView_MembersInjector {
  private StreamingView_MembersInjector() {}

  public static void injectHistoryInfoViewEvent(com.jalberix.bravaro.presentation.support.views.streaming.StreamingView instance, app.usecase.video.HistoryInfoViewEvent historyInfoViewEvent) {
    instance.historyInfoViewEvent = historyInfoViewEvent;
  }

  public static void injectLogEventUseCase(com.jalberix.bravaro.presentation.support.views.streaming.StreamingView instance, app.usecase.LogEventUseCase logEventUseCase) {
    instance.logEventUseCase = logEventUseCase;
  }
}
