/*
 * Loads report templates for the template picker, optionally given the current one.
 */
package app.picker

import mvp.Presenter

interface TemplatesPresenter : Presenter<TemplatePickerView> {
    fun loadTemplates(template: ReportTemplate? = null)
}
