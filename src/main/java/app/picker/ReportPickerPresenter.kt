/*
 * Drives the template picker. Attaching asks the view to reload, and loadTemplates maps the
 * template list to picker templates, or reports that there are none when the call fails.
 */
package app.picker

import app.executor.PostExecutionThread
import app.usecase.report.ReportListUseCase

/** Loads the report templates for the template picker. */
class ReportPickerPresenter(
    private val reportListUseCase: ReportListUseCase,
    private val scheduler: PostExecutionThread
) : TemplatesPresenter {
    private var view: TemplatePickerView? = null

    /** The picker loads its templates each time it is shown. */
    override fun attachView(view: TemplatePickerView) {
        this.view = view
        view.onReload()
    }

    override fun detachView() {
        view = null
    }

    override fun loadTemplates(template: ReportTemplate?) {
        // Results go to the view that is attached when they are delivered; after detachView they
        // are dropped.
        reportListUseCase.execute().subscribe { result ->
            result.fold(
                ifLeft = { view?.showNoTemplates() },
                ifRight = { templates -> view?.showTemplates(templates.map { it.toReportTemplate() }) }
            )
        }
    }
}
