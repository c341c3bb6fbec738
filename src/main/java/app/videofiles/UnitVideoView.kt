/*
 * View contract for showing a single unit model.
 */
package app.videofiles

import base.BaseView
import lh.UnitModel

interface UnitVideoView : BaseView {

    fun showUnit(unit: UnitModel)
}
