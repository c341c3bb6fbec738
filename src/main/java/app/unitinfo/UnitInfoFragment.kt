/*
 * Shows a unit's details as a list of sections in a card page, each filled or cleared by the
 * visible and open flags of the section list the presenter sends. onViewCreated asks the presenter
 * to load the unit and check the tooltip, and the presenter answers through showUnitInfo,
 * showEvents, showHardware, updateUnitInfo and showScrollAlert. showUnitInfo must store the
 * section list first, because the other callbacks look sections up in it and clear whatever they
 * cannot find. Live unit updates are subscribed while the page is shown and attached, and stopped
 * when it is hidden or detached. Tapping a row copies it to the clipboard, and toggling a section
 * reports the change to the presenter.
 */
package app.unitinfo

import base.getAppComponent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import com.jalberix.bravaro.domain.entities.UnitEvent
import com.jalberix.bravaro.data.model.InfoSectionType
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.overlay.BalloonOverlayRect
import base.BaseFragment
import app.unitinfo.FragmentUnitInfoBinding
import com.skydoves.balloon.showAlignTop
import lh.UnitModel
import ui.settings.unitinfo.SectionSettingsFragment
import support.ItemClickListener2
import support.MeasureFormatter
import utils.ViewUtils
import app.units2.UnitController
import app.units2.UnitListener
import zi.AlertBalloonContent
import java.util.Locale

class UnitInfoFragment : BaseFragment<UnitInfoView, UnitInfoPresenter, UnitInfoViewState>, UnitInfoView, UnitListener {

    /**
     * Stores the id, name and map flag in the arguments bundle as well as in fields, so the Bundle
     * constructor below can rebuild an equal page when Conductor restores the controller.
     */
    constructor(unitId: Long, unitName: String?, isFromMap: Boolean) : super() {
        this.unitId = unitId
        this.unitName = unitName
        this.sections = emptyList()
        ensureArguments().putLong("UnitId", this.unitId)
        ensureArguments().putString("UnitName", this.unitName)
        ensureArguments().putBoolean("IsFromMap", isFromMap)
    }

    /**
     * Missing keys fall back to the Bundle defaults: 0L for the id, null for the name and false
     * for the flag.
     */
    constructor(arguments: Bundle) : this(
        arguments.getLong("UnitId"),
        arguments.getString("UnitName"),
        arguments.getBoolean("IsFromMap")
    )

    /**
     * Every read of the current unit id goes through this bundle, so the new id that onUnitChanged
     * writes is what later loads and subscriptions use.
     */
    private fun ensureArguments(): Bundle = args

    /**
     * These mirror the arguments; the loading code reads the id from the bundle, not from this
     * field.
     */
    private var unitId = 0L
    private var unitName: String? = null
    /**
     * Section configuration from the presenter; until showUnitInfo runs it is empty, so every
     * lookup finds nothing and the section is cleared.
     */
    private var sections: List<InfoSectionItem> = emptyList()
    /**
     * Set in onCreateView; the helpers below touch it only after checking that a view exists.
     */
    private lateinit var binding: FragmentUnitInfoBinding
    /**
     * The tooltip balloon that showScrollAlert builds; it is displayed later by
     * scrollToAlertIfNeeded, not at build time.
     */
    private var infoBalloon: Balloon? = null
    /**
     * True from showScrollAlert until the balloon's own dismiss callback runs; while true, every
     * data callback scrolls to the alert again.
     */
    private var alertShown = false

    private val sectionAdapter = UnitInfoAdapter(
        object : ItemClickListener2<Any> {
            override fun onItemClick(item: Any, v: View, position: Int) {
                // Both row kinds give their value and title; any other item yields empty strings,
                // which are still copied and announced.
                val (value, label) = when (item) {
                    is SectionItem -> item.value to item.title
                    is Section -> item.value to item.title
                    else -> "" to ""
                }
                // If the page has no activity the clipboard is null and nothing is copied, though
                // the message is still shown.
                val clipboardManager =
                    activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clipData = ClipData.newPlainText(label, value)
                clipboardManager?.setPrimaryClip(clipData)
                showMessage("\"$value\" ${activity?.getString(R.string.copied)?.lowercase(Locale.getDefault())}")
            }
        },
        { section, isChecked ->
            val sectionToRequest = when (section.title) {
                // Maps the localized section title back to the key the presenter expects,
                // comparing against strings of the current locale; for example the connectivity
                // settings title maps to "hardware", and an unmatched title maps to an empty key.
                getString(R.string.custom_fields) -> "custom_fields"
                getString(R.string.sensors) -> "sensors"
                getString(R.string.profile) -> "profile"
                getString(R.string.connectivity_settings) -> "hardware"
                getString(R.string.counters) -> "counters"
                getString(R.string.message_params) -> "parameters"
                getString(R.string.trailers) -> "trailers"
                getString(R.string.drivers) -> "drivers"
                else -> ""
            }
            // Only switching a known section on posts a check event; visibility is sent for every
            // toggle, including one with an empty key.
            if (sectionToRequest.isNotEmpty() && isChecked) {
                presenter.postSectionCheck(sectionToRequest)
            }
            presenter.setInfoSectionVisibility(sectionToRequest, isChecked)
        }
    )

    override fun createPresenter(): UnitInfoPresenter = getAppComponent().unitInfoPresenter()
    override fun createViewState(): UnitInfoViewState = UnitInfoViewState()

    /** Whether the card shows this page; it follows its unit's updates while shown and attached. */
    private var shown = false

    /**
     * Remembers the visibility for onAttach, and only while an activity is present starts or stops
     * the live updates for the unit in the arguments.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        shown = isVisible
        if (activity != null) {
            if (isVisible) {
                presenter.onUnitUpdated(ensureArguments().getLong("UnitId"))
            } else {
                presenter.unsubscribeUnitUpdates()
            }
        }
    }

    override fun onRetryLoad() {
        super<UnitListener>.onRetryLoad()
    }

    /**
     * The section settings button pushes the settings controller on top of this one and reports
     * that it was opened.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        binding = FragmentUnitInfoBinding.inflate(inflater, parent, false)
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = sectionAdapter
        binding.sectionSettings.setOnClickListener {
            router.pushController(RouterTransaction.with(SectionSettingsFragment()))
            presenter.postVisibilityEvent()
        }
        return binding.root
    }

    /**
     * Dismisses and drops the balloon; the scroll blocker is hidden only while a view exists,
     * because the binding belongs to that view.
     */
    private fun hideAlertAndEnableScroll() {
        infoBalloon?.dismiss()
        infoBalloon = null
        view ?: return
        ViewUtils.hide(binding.scrollDisabler)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        hideAlertAndEnableScroll()
    }

    /**
     * Shows the spinner until showUnitInfo answers; checkInfoTooltip may lead the presenter to
     * call showScrollAlert.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        setLoading(true)
        presenter.loadUnitInfo(ensureArguments().getLong("UnitId"))
        presenter.checkInfoTooltip()
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        super<UnitInfoView>.onLoadingChanged(isLoading)
    }

    /**
     * Codes 0 and 3 count as metric and 1 and 2 as imperial, and the counter is converted only
     * when the unit's and the user's systems fall in different families. For example a unit in
     * system 1 with a user in system 0 goes through toMetric and gets the km label. A user code
     * outside these four counts as neither, so nothing is converted and the mi label is used; a
     * null counter reads as 0.
     */
    private fun formatMileage(unitModel: UnitModel, resources: Resources): String {
        var mileage = unitModel.mileageCounter ?: 0L
        val builder = StringBuilder()
        val userMeasureSystem = unitModel.userMeasureSystem
        val measureSystem = unitModel.measureSystem
        val isUserMetric = userMeasureSystem == 0 || userMeasureSystem == 3
        val isUserImperial = userMeasureSystem == 1 || userMeasureSystem == 2
        val isSystemImperial = measureSystem == 1 || measureSystem == 2
        val isSystemMetric = measureSystem == 0 || measureSystem == 3

        if (measureSystem != userMeasureSystem && ((isUserMetric && isSystemImperial) || (isSystemMetric && isUserImperial)))
            mileage = if (isUserMetric) MeasureFormatter.toMetric(mileage) else MeasureFormatter.toImperial(mileage)

        val unitLabel = if (isUserMetric) R.string.km else R.string.mi
        return builder.append(mileage).append(" ").append(resources.getString(unitLabel)).toString()
    }

    /**
     * For each section type, a visible entry fills its rows using the entry's open flag, and a
     * missing or hidden entry clears them. For custom fields, parameters, trailers and profile, a
     * visible section whose data is empty is neither filled nor cleared, so earlier rows stay;
     * drivers are cleared instead.
     */
    private fun bindSections(unitModel: UnitModel) {
        val field = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.CUSTOM_FIELDS }
        if (field != null && field.isVisible) {
            if (!unitModel.adminFields.isNullOrEmpty() || !unitModel.customFields.isNullOrEmpty()) {
                // Custom fields come first, then admin fields, each map's values turned into label
                // and value pairs.
                val fieldsList = mutableListOf<Pair<String, String>>()
                unitModel.customFields?.takeIf { it.isNotEmpty() }?.let { cf ->
                    fieldsList.addAll(cf.values.map { it.first to it.second })
                }
                unitModel.adminFields?.takeIf { it.isNotEmpty() }?.let { af ->
                    fieldsList.addAll(af.values.map { it.first to it.second })
                }
                sectionAdapter.setCustomFields(fieldsList, field.isOpen)
            }
        } else {
            sectionAdapter.clearCustomFields()
        }

        val hw = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.HARDWARE }
        if (hw != null && hw.isVisible) {
            sectionAdapter.setUnitInfo(unitModel, hw.isOpen)
        } else {
            sectionAdapter.clearConnectivity()
        }

        val counters = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.COUNTERS }
        if (counters != null && counters.isVisible) {
            // Engine hours get the localized hour suffix, falling back to "h"; the traffic counter
            // reads, for example, "512 KB", or an empty string when it is null.
            val mileage = formatMileage(unitModel, resources!!)
            sectionAdapter.setCounters(
                mileage, "${unitModel.engineHoursCounter} ${activity?.getString(R.string.h) ?: "h"}",
                unitModel.gprsCounter?.let { "$it KB" }.orEmpty(), counters.isOpen
            )
        } else {
            sectionAdapter.clearCounters()
        }

        val param = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.PARAMETERS }
        if (param != null && param.isVisible) {
            unitModel.parameters?.takeIf { it.isNotEmpty() }?.let {
                sectionAdapter.setParameters(unitModel, param.isOpen)
            }
        } else {
            sectionAdapter.clearMessageParams()
        }

        val trailers = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.TRAILERS }
        if (trailers != null && trailers.isVisible) {
            unitModel.trailer?.takeIf { it.isNotEmpty() }?.let { trailerData ->
                sectionAdapter.setTrailers(trailerData.map { it.first }, trailers.isOpen)
            }
        } else {
            sectionAdapter.clearTrailers()
        }

        val profile = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.PROFILE }
        if (profile != null && profile.isVisible) {
            unitModel.profileFields?.takeIf { it.isNotEmpty() }?.let { profileFields ->
                sectionAdapter.setProfileFields(profileFields, profile.isOpen)
            }
        } else {
            sectionAdapter.clearProfile()
        }

        val drivers = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.DRIVERS }
        if (drivers != null && drivers.isVisible) {
            val driversData = unitModel.attachedDrivers
            if (!driversData.isNullOrEmpty()) {
                sectionAdapter.setDrivers(driversData, drivers.isOpen)
            } else {
                sectionAdapter.clearDrivers()
            }
        } else {
            sectionAdapter.clearDrivers()
        }

        val altitude = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.ALTITUDE }
        if (altitude != null && altitude.isVisible) {
            // A null user system reads as 0 and a null altitude as 0, and the altitude is
            // truncated to an Int before formatting.
            val measureSystem = unitModel.userMeasureSystem ?: 0
            val altitudeValue = unitModel.counters?.altitude?.toInt() ?: 0
            val formatted = MeasureFormatter.formatAltitude(
                measureSystem,
                altitudeValue,
                activity!!.applicationContext
            )
            sectionAdapter.setAltitude(formatted)
        } else {
            sectionAdapter.clearAltitude()
        }

        val sat = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.SATELLITES }
        if (sat != null && sat.isVisible) {
            // A null satellite count is shown as "0".
            sectionAdapter.setSatellites(unitModel.counters?.satellites?.toString() ?: "0")
        } else {
            sectionAdapter.clearSatellites()
        }
    }

    /**
     * The section list is stored before binding so every lookup sees it; the spinner is hidden and
     * the alert repositioned even when the model is null.
     */
    override fun showUnitInfo(unitModel: UnitModel?, sections: List<InfoSectionItem>) {
        this.sections = sections
        unitModel?.let {
            bindSections(it)
            sectionAdapter.setItems(emptyList())
        }
        setLoading(false)
        scrollToAlertIfNeeded()
    }

    /**
     * Writes the new id into the arguments so later reloads and onAttach follow it, empties the
     * adapter's sections, reloads, and replaces the update subscription by unsubscribing before
     * subscribing to the new unit.
     */
    override fun onUnitChanged(unitId: Long, unitName: String) {
        ensureArguments().putLong("UnitId", unitId)
        ensureArguments().putString("UnitName", unitName)
        this.unitId = unitId
        this.unitName = unitName
        setLoading(true)
        sectionAdapter.sections.clear()
        presenter.loadUnitInfo(unitId)
        presenter.unsubscribeUnitUpdates()
        presenter.onUnitUpdated(unitId)
    }

    override fun onRefreshRequested() = super<UnitListener>.onRefreshRequested()

    /**
     * Shows either the progress bar or the content, never both; without a view it does nothing.
     */
    fun setLoading(isLoading: Boolean) {
        view ?: return
        ViewUtils.setVisible(isLoading, binding.progressBar)
        ViewUtils.setVisible(!isLoading, binding.content)
    }

    override fun onReloadRequested() {
        setLoading(true)
        presenter.loadUnitInfo(ensureArguments().getLong("UnitId"))
    }

    /**
     * Sensor events are shown only when a visible sensors entry exists; otherwise the sensor rows
     * are cleared.
     */
    override fun showEvents(events: List<UnitEvent>) {
        sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.SENSORS }?.let { sensors ->
            if (sensors.isVisible) {
                sectionAdapter.setSensors(events, sensors.isOpen)
            } else {
                sectionAdapter.clearSensors()
            }
        } ?: sectionAdapter.clearSensors()
        scrollToAlertIfNeeded()
    }

    /**
     * Does nothing unless the alert is active. After expanding the sheet it waits one layout pass
     * through post; if the content can still scroll, it installs a listener and scrolls fully
     * down, and the balloon appears once scrollY reaches the bottom, for example 1200 when the
     * child is 2000 px tall and the view 800 px. If the content cannot scroll, the balloon is
     * shown at once.
     */
    private fun scrollToAlertIfNeeded() {
        view ?: return
        if (alertShown) {
            (parentController as UnitController).expandSheetIfClosed()
            val scrollView = binding.content
            scrollView.post {
                if (scrollView.canScrollVertically(View.FOCUS_DOWN)) {
                    // The alert is anchored to the section settings, so it is shown once the bottom is reached
                    scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
                        if (scrollY == view.getChildAt(0).measuredHeight - view.measuredHeight) {
                            // Removing the listener first keeps later scrolls from showing or
                            // realigning the balloon again.
                            scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                            // A balloon that is already showing is only realigned above the
                            // settings button, since showing it twice is not needed.
                            infoBalloon?.let { balloon ->
                                if (balloon.isShowing) {
                                    infoBalloon?.let {
                                        it.updateAlignTop(binding.sectionSettings)
                                    }
                                } else {
                                    binding.sectionSettings.showAlignTop(balloon)
                                }
                            }
                            // Scrolling is unblocked only after the balloon has been placed.
                            ViewUtils.hide(binding.scrollDisabler)
                        }
                    })
                    scrollView.fullScroll(View.FOCUS_DOWN)
                } else {
                    // The same show-or-realign step as above, for content that already fits on
                    // screen.
                    infoBalloon?.let { balloon ->
                        if (balloon.isShowing) {
                            infoBalloon?.let {
                                it.updateAlignTop(binding.sectionSettings)
                            }
                        } else {
                            binding.sectionSettings.showAlignTop(balloon)
                        }
                    }
                    ViewUtils.hide(binding.scrollDisabler)
                }
            }
        }
    }

    /**
     * Hardware text is shown only under a visible hardware entry; otherwise the connectivity rows
     * are cleared.
     */
    override fun showHardware(hw: String) {
        sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.HARDWARE }?.let { hardware ->
            if (hardware.isVisible) {
                sectionAdapter.setConnectivity(hw, hardware.isOpen)
            } else {
                sectionAdapter.clearConnectivity()
            }
        } ?: sectionAdapter.clearConnectivity()
    }

    /**
     * Builds the balloon but does not display it; scrollToAlertIfNeeded does that on the next data
     * callback. Touches outside and clicks do not dismiss it, so only the content's callback
     * closes it, resetting the tooltip and clearing alertShown. The flag and scroll blocker are
     * set even when no activity was present to build a balloon.
     */
    override fun showScrollAlert() {
        view ?: return
        activity?.let { activity ->
            val content = AlertBalloonContent(getString(R.string.info_section_alert) + "\n", activity) {
                presenter.resetInfoTooltip()
                alertShown = false
                hideAlertAndEnableScroll()
            }

            infoBalloon = Balloon.Builder(activity)
                .setLayout(content)
                .setWidthRatio(1.0f)
                .setMarginLeft(activity.resources.getDimension(R.dimen.margin_small).toInt())
                .setMarginRight(activity.resources.getDimension(R.dimen.margin_small).toInt())
                .setHeight(Int.MIN_VALUE)
                .setIsVisibleOverlay(true)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_800))
                .setOverlayColor(ContextCompat.getColor(activity, R.color.overlay_default_dark))
                .setOverlayShape(BalloonOverlayRect)
                .setDismissWhenTouchOutside(false)
                .setDismissWhenClicked(false)
                .setBalloonAnimation(BalloonAnimation.FADE)
                .build()
        }
        presenter.postPromoInfoEvent()
        alertShown = true
        ViewUtils.show(binding.scrollDisabler)
    }

    /**
     * Refreshes only counters, profile, parameters and drivers from a live update, and only for
     * visible entries; hidden counters, profile and parameters keep their rows. A null profile
     * list here is shown as empty, and parameters are set even when empty.
     */
    override fun updateUnitInfo(unitModel: UnitModel) {
        // The card's title follows the unit's name as the server now has it.
        (parentController as? UnitController)?.showName(unitModel.name)
        sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.COUNTERS }?.let { counters ->
            if (counters.isVisible) {
                val mileage = formatMileage(unitModel, resources!!)
                sectionAdapter.updateCounters(
                    mileage,
                    "${unitModel.engineHoursCounter} ${activity?.getString(R.string.h) ?: "h"}",
                    unitModel.gprsCounter?.let { "$it KB" }.orEmpty(),
                    counters.isOpen
                )
            }
        }

        sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.PROFILE }?.let { profile ->
            if (profile.isVisible) {
                val profileFields = unitModel.profileFields ?: mutableListOf()
                sectionAdapter.setProfileFields(profileFields, profile.isOpen)
            }
        }

        sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.PARAMETERS }?.let { param ->
            if (param.isVisible) {
                sectionAdapter.setParameters(unitModel, param.isOpen)
            }
        }

        val drivers = sections.find { InfoSectionType.fromString(it.type) == InfoSectionType.DRIVERS }
        if (drivers != null && drivers.isVisible) {
            val driversData = unitModel.attachedDrivers
            if (!driversData.isNullOrEmpty()) {
                sectionAdapter.setDrivers(driversData, drivers.isOpen)
            } else {
                sectionAdapter.clearDrivers()
            }
        } else {
            sectionAdapter.clearDrivers()
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Back from the section settings, the shown page follows its unit again.
        if (shown) presenter.onUnitUpdated(ensureArguments().getLong("UnitId"))
    }

    /**
     * Every detach ends the live updates, for example while the settings controller covers this
     * page; onAttach resubscribes only if the page is still shown.
     */
    override fun onDetach(view: View) {
        super.onDetach(view)
        presenter.unsubscribeUnitUpdates()
    }
}
