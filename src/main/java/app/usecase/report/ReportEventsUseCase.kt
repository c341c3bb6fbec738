/*
 * Runs a report on the server through the repository and turns the single expected access error
 * into a typed failure. Every other error leaves the UseCaseCall as it was thrown. lastResult
 * reads back whatever the repository kept from the latest build.
 */
package app.usecase.report

import app.api.ApiException
import app.password.PasswordChangeResult
import app.repository.ReportRepository
import com.jalberix.bravaro.domain.entities.reports.Template
import id.UseCaseCall
import id.call
import id.failure
import id.success

/** Builds reports on the server and hands back the one built last. */
class ReportEventsUseCase(private val reportRepository: ReportRepository) {

    /**
     * Builds [template] on an object over [fromMillis]..[toMillis], which the server takes in
     * seconds: every row, the object's id as the repository's extra. An object the user may not
     * reach fails as Unauthorized.
     */
    fun execute(
        objectId: Long,
        parentId: Long?,
        name: String,
        template: Template,
        fromMillis: Long,
        toMillis: Long,
        orientation: String
    ) = UseCaseCall {
        try {
            // The item range 0..Int.MAX_VALUE asks for every row, in ascending order. Integer
            // division turns milliseconds into seconds: 1700000000999 ms becomes 1700000000 s.
            success(
                reportRepository.executeReport(
                    0, Int.MAX_VALUE.toLong(), objectId.toString(), template, fromMillis / 1000, toMillis / 1000, "asc"
                )
            )
        } catch (e: ApiException) {
            // Only ACCESS_DENIED becomes a failure. Any other ApiException is rethrown unchanged,
            // and exceptions of other types are never caught here.
            if (e.code != ACCESS_DENIED) throw e
            failure(PasswordChangeResult.Unauthorized)
        }
    }

    /**
     * Reads the last result the repository kept, with no new build.
     */
    fun lastResult() = call { reportRepository.getLastReportResult() }

    private companion object {
        /** The server's answer for an item that is not there for this user. */
        const val ACCESS_DENIED = 7
    }
}
