package com.jalberix.bravaro.presentation.map.base

/** The map host controller under the name the full-screen video player uses. */
typealias BaseMapController = app.map.BaseMapController
