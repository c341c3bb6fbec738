package app.component

import app.help.HelpComponent

/**
 * The app, push and streaming graphs are handed out as builders, while HelpComponent comes
 * ready-made.
 */
interface ComponentProvider {
    fun getAppComponentBuilder(): AppComponent.Builder
    fun getHelpComponent(): HelpComponent
    fun getPushServiceComponentBuilder(): PushServiceComponent.Builder
    fun getStreamingComponentBuilder(): StreamingComponent.Builder
}
