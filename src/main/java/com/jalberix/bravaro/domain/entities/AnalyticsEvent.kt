package com.jalberix.bravaro.domain.entities

/** An analytics event: its name and, when it carries one, a parameter with its value. */
data class AnalyticsEvent(val name: String, val key: String? = null, val value: String? = null)
