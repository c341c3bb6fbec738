package com.jalberix.bravaro.domain.entities.menu

/** An entry of the navigation menu, shown while visible. */
data class NavigationMenuItem(val id: String, val isVisible: Boolean)
