package com.jalberix.bravaro.domain.entities.reports

/** The last report choices: template, object and orientation. */
data class ReportExecutionPropertiesDomain(val templateId: Long?, val objectId: Long?, val orientation: String?)
