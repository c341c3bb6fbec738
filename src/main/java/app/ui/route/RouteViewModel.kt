package app.ui.route

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class RouteViewModel
