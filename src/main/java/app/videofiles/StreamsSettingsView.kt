/*
 * View contract through which a presenter shows a unit's stream settings or a unit model.
 */
package app.videofiles

import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import base.BaseView
import lh.UnitModel

interface StreamsSettingsView : BaseView {

    fun showStreamsSettings(settings: UnitStreamsSettings, isChannelChosen: Boolean)

    fun showUnit(unit: UnitModel)
}
