/*
 * Drives the unit info screen. loadUnitInfo fetches prepared unit data and pushes the mapped unit,
 * info sections, hardware and events to the view. It also registers forced reloads for retries and
 * for info-section updates. onUnitUpdated registers a unit-update handler that refreshes sensor
 * events and then the unit, and destroy removes that registration after the base teardown. Each
 * use case result is folded into either a logged failure or a view action passed to runOnView,
 * while analytics and tooltip-preference calls are subscribed with empty handlers.
 */
package app.unitinfo

import app.mappers.mapUnit
import app.mvp.BasePresenter
import app.mvp.BasePresenter.ViewAction
import app.resources.Logger
import app.updates.UpdateSubscriber
import app.updates.UpdateType
import app.usecases.AnalyticsPostEventUseCase
import app.usecases.GetUnitUseCase
import app.usecases.IsNeedToShowInfoTooltipUseCase
import app.usecases.PrepareUnitInfoUseCase
import app.usecases.SetDoNotShowInfoTooltipUseCase
import app.usecases.SetInfoSectionsUseCase
import app.usecases.UpdateSensorsInfoUseCase
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.UnitEvent
import com.jalberix.bravaro.domain.entities.UnitForInfo
import com.jalberix.bravaro.domain.entities.UnitState

/**
 * The subscriber is also handed to BasePresenter, which owns the update registrations used by
 * subscribeUpdate and unsubscribeUpdate.
 */
class UnitInfoPresenterImpl(
    private val subscriber: UpdateSubscriber,
    private var getUnit: GetUnitUseCase,
    private var updateSensorsInfo: UpdateSensorsInfoUseCase,
    private var prepareUnitInfo: PrepareUnitInfoUseCase,
    private var analyticsPostEvent: AnalyticsPostEventUseCase,
    private var setInfoSections: SetInfoSectionsUseCase,
    private var isNeedToShowInfoTooltip: IsNeedToShowInfoTooltipUseCase,
    private var setDoNotShowInfoTooltip: SetDoNotShowInfoTooltipUseCase
) : BasePresenter<UnitInfoView>(subscriber), UnitInfoPresenter {

    // cleared once the first sensors update arrives
    private var isFirstLoad = true

    /**
     * Fetches the unit together with its state and passes the mapped pair to the view; a failure
     * is only logged, so the view keeps its current content.
     */
    private fun loadUnitFor(unitId: Long) {
        getUnit.execute(unitId).subscribe { result ->
            result.run {
                fold({ Logger.log("Get unit Failure") }, { unit: Pair<AppUnit, UnitState> ->
                    runOnView(ViewAction { view: UnitInfoView -> view.updateUnitInfo(mapUnit(unit.first, unit.second)) })
                })
            }
        }
    }

    /**
     * Refreshes only the event list derived from sensor data; the unit-update handler calls it
     * before loadUnitFor.
     */
    private fun updateSensorsFor(unitId: Long) {
        updateSensorsInfo.execute(unitId).subscribe { result ->
            isFirstLoad = false
            result.run {
                fold({ Logger.log("Load unit Failure") }, { unitEvents: List<UnitEvent> ->
                    runOnView(ViewAction { view: UnitInfoView -> view.showEvents(unitEvents) })
                })
            }
        }
    }

    /**
     * The scroll alert appears only when the use case yields true; false or a failure leaves the
     * view untouched.
     */
    override fun checkInfoTooltip() {
        isNeedToShowInfoTooltip.subscribe { result ->
            result.run {
                fold({ Logger.log("Something wrong") }, { show: Boolean ->
                    runOnView(ViewAction { view: UnitInfoView ->
                        if (show) {
                            view.showScrollAlert()
                        }
                    })
                })
            }
        }
    }

    override fun postPromoInfoEvent() {
        val analyticsEvent = AnalyticsEvent("promo_info")
        analyticsPostEvent.execute(analyticsEvent).subscribe { }
    }

    override fun onUnitUpdated(unitId: Long) {
        // The registered block reloads events first and then the unit, both for the same unitId
        // captured here.
        subscribeUpdate(UpdateType.UNIT_UPDATE) {
            updateSensorsFor(unitId)
            loadUnitFor(unitId)
        }
    }

    override fun setInfoSectionVisibility(type: String, visibility: Boolean) {
        setInfoSections.execute(type, visibility).subscribe { }
    }

    override fun postVisibilityEvent() {
        val analyticsEvent = AnalyticsEvent("unit_info_visibility", "source", "from_unit")
        analyticsPostEvent.execute(analyticsEvent).subscribe { }
    }

    override fun unsubscribeUnitUpdates() {
        unsubscribeUpdate(UpdateType.UNIT_UPDATE)
    }

    /**
     * Base teardown runs first, then the unit-update registration is removed.
     */
    override fun destroy() {
        super.destroy()
        unsubscribeUnitUpdates()
    }

    override fun resetInfoTooltip() {
        setDoNotShowInfoTooltip.subscribe { }
    }

    /**
     * forceUpdate is passed straight to prepareUnitInfo; for example, a first call with false may
     * reuse prepared data, while the retry and section-update paths always call again with true.
     */
    override fun loadUnitInfo(unitId: Long, forceUpdate: Boolean) {
        // reload with forced update on retry
        retryOnError {
            loadUnitInfo(unitId, true)
        }
        // subscribe to updates
        subscribeUpdate(UpdateType.INFO_SECTIONS_UPDATE) {
            loadUnitInfo(unitId, true)
        }
        prepareUnitInfo.execute(unitId, forceUpdate).subscribe { result ->
            result.run {
                fold({ Logger.log("prepare unit Failure") }, { unitInfoParams: UnitForInfo ->
                    runOnView(ViewAction { view: UnitInfoView ->
                        view.showUnitInfo(mapUnit(unitInfoParams.unit, unitInfoParams.unitState), unitInfoParams.infoSections)
                        // Hardware is shown only for a non-null, non-empty value and is skipped
                        // otherwise, while events are always passed on.
                        unitInfoParams.unitHardware.takeIf { !it.isNullOrEmpty() }?.let(view::showHardware)
                        view.showEvents(unitInfoParams.unitEvents)
                    })
                })
            }
        }
    }

    override fun postSectionCheck(name: String) {
        val analyticsEvent = AnalyticsEvent("path_unit_check_info", "section", name)
        analyticsPostEvent.execute(analyticsEvent).subscribe { }
    }
}
