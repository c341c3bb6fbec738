/*
 * Static setters that write the two fields of StreamingViewFullScreen directly. That view lives in
 * another package, so those fields must be public for these assignments to compile. The two calls
 * are independent and can run in either order.
 */
package app.ui.streamingview;

/** Sets the members of StreamingViewFullScreen that the graph injects, in the form of Dagger's generated injectors. */
public final class StreamingViewFullScreen_MembersInjector {
  private StreamingViewFullScreen_MembersInjector() {}

  public static void injectHistoryInfoViewEvent(com.jalberix.bravaro.presentation.support.views.streaming.StreamingViewFullScreen instance, app.usecase.video.HistoryInfoViewEvent historyInfoViewEvent) {
    instance.historyInfoViewEvent = historyInfoViewEvent;
  }

  public static void injectLogEventUseCase(com.jalberix.bravaro.presentation.support.views.streaming.StreamingViewFullScreen instance, app.usecase.LogEventUseCase logEventUseCase) {
    instance.logEventUseCase = logEventUseCase;
  }
}
