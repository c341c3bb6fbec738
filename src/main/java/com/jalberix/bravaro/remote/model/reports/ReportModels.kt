/*
 * ReportTemplateModel keeps a resource id, null until setResourceId sets it.
 */
package com.jalberix.bravaro.remote.model.reports

class ReportSettingsModel

class ReportTemplateModel {
    var resourceId: Long? = null
        private set

    fun setResourceId(id: Long) {
        resourceId = id
    }
}
