package com.jalberix.bravaro.data.repository.reports

/** A report template of a resource, and the item type it reports on. */
data class ReportTemplateData(val id: Long, val resourceId: Long, val name: String, val itemType: String)
