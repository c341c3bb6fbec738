package com.jalberix.bravaro.domain.entities.reports

/** The report templates of a resource. */
data class ReportsSettings(val resourceId: Long, val templates: List<Template>)
