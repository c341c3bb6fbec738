/*
 * Reads and writes the stored report properties through the settings store, each in a call
 * wrapper. save takes a supplier that runs only inside the wrapper.
 */
package app.usecase.report

import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.reports.ReportExecutionPropertiesDomain
import id.call

/** The choices of the last report (template, object, orientation), kept in the settings. */
class ReportSettingsUseCase(private val sessionStore: UserSettingsStore) {
    /**
     * Returns what the store holds; no defaults are supplied here.
     */
    fun execute() = call { sessionStore.getReportExecutionProperties() }

    /** Saves the properties as they are when the save runs, so the last save run keeps the latest choice. */
    fun save(properties: () -> ReportExecutionPropertiesDomain) = call { sessionStore.setReportExecutionProperties(properties()) }
}
