/*
 * Holds a built report as named tables whose header and rows are plain strings.
 */
package com.jalberix.bravaro.domain.entities.reports

/** A built report: its tables, each a name with rows of cells. */
data class ReportResult(val tables: List<Table>) {
    data class Table(val name: String, val header: List<String>, val rows: List<List<String>>)
}
