/*
 * Defines the callbacks the live tab receives: unit changes and removal, clearing, and a new
 * choice of shown cameras and map.
 */
package app.streams

import base.BaseView
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import lh.UnitModel

/** A unit's live tab: the grid of its cameras and a mini-map. */
interface LiveStreamView : BaseView {
    fun onUnitChanged(unit: UnitModel)

    fun onUnitRemoved(isSuccess: Boolean)

    fun onUnitCleared()

    fun onStreamsSettingsChanged(settings: UnitStreamsSettings)
}
