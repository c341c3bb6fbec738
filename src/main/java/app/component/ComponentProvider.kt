package app.component

import app.startup.AppInitializers

/**
 * The screen, push and streaming graphs are handed out as builders, while the app initializers
 * come ready-made.
 */
interface ComponentProvider {
    fun screenComponentBuilder(): ScreenComponent.Builder
    fun appInitializers(): AppInitializers
    fun pushServiceComponentBuilder(): PushServiceComponent.Builder
    fun streamingComponentBuilder(): StreamingComponent.Builder
}
