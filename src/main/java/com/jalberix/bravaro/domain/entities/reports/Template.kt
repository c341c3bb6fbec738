package com.jalberix.bravaro.domain.entities.reports

/** A report template of a resource and the kind of object it reports on. */
data class Template(val id: Long, val resourceId: Long, val name: String, val itemType: String)
