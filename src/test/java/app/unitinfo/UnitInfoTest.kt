/*
 * Tests UnitInfoAdapter and UnitInfoPresenterImpl. The adapter tests put the adapter on a
 * RecyclerView in a Robolectric activity and read its sections, which are keyed by string resource
 * id. The presenter test wires the real use cases over proxy fakes, records the view's calls in
 * RecordingView, and waits on the number of calls, because results arrive from background work. It
 * expects the chosen info sections to be stored through the settings fake and read back on the
 * next load.
 */
package app.unitinfo

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.executor.PostExecutionThread
import app.repository.AnalyticsTracker
import app.repository.PositionRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.settings.awaitUntil
import app.usecase.LogEventUseCase
import app.usecase.MeasureUnitsUseCase
import app.usecase.PositionObserveUseCase
import app.usecase.ServiceLocation
import app.usecase.TimeFormatUseCase
import app.usecase.TripViewEvent
import app.usecase.UnitReportUseCase
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import com.jalberix.bravaro.domain.entities.Parameter
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.UnitEvent
import lh.UnitModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.ItemClickListener2
import java.lang.reflect.Proxy
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UnitInfoTest {

    /**
     * All tests share one activity as the context for views and the RecyclerView.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Item clicks are ignored. onCheckedChange is passed to the adapter as given, so only the
     * switch test observes changes.
     */
    private fun adapter(onCheckedChange: ((Section, Boolean) -> Unit)? = null): UnitInfoAdapter {
        val adapter = UnitInfoAdapter(object : ItemClickListener2<Any> {
            override fun onItemClick(item: Any, v: View, position: Int) {}
        }, onCheckedChange)
        // The adapter is set on a RecyclerView with a layout manager, so it is driven the way it
        // is on screen.
        RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        return adapter
    }

    /**
     * Each row of a section is read as "title=value". The result is null when the adapter has no
     * section for that resource id.
     */
    private fun UnitInfoAdapter.rows(section: Int) = sections[section]?.items?.map { "${it.title}=${it.value}" }

    @Test
    fun messageParametersDropServiceNamesAndWeekOldValuesAndSortAsNamesRead() {
        // now is in seconds, while UnitModel.time takes milliseconds, hence now * 1000. fuel is
        // exactly 604_800 s (7 days) old and is expected to be dropped. temp is one second younger
        // and is expected to stay.
        val now = 1_700_000_000L
        val parameters = listOf("in3", "out12", "speed", "posinfo", "image", "name", "", "adc10", "adc2", "pwr_ext")
            .map { Parameter(it, "1", now) } +
            Parameter("fuel", "20", now - 604_800) + Parameter("temp", "7", now - 604_799)
        val adapter = adapter()
        adapter.setParameters(UnitModel(1, "Truck", time = now * 1000, parameters = parameters), true)
        // in3, out12, speed, posinfo, image, name and the empty name are left out. The rest are
        // sorted with numbers compared as numbers, so adc2 comes before adc10.
        assertEquals(listOf("adc2=1", "adc10=1", "pwr_ext=1", "temp=7"), adapter.rows(R.string.message_params))

        // A message whose only parameter is left out does not replace the section. The earlier
        // rows stay.
        adapter.setParameters(UnitModel(1, "Truck", time = now * 1000, parameters = listOf(Parameter("in1", "0", now))), true)
        assertEquals(listOf("adc2=1", "adc10=1", "pwr_ext=1", "temp=7"), adapter.rows(R.string.message_params))
    }

    @Test
    fun aSensorValueWithAnIntervalTextShowsTheTextWithTheValue() {
        val adapter = adapter()
        // Ignition's value 1 matches the "On" interval and shows as "On (1)". Door's value 3 has
        // no match and shows as is. Fuel has intervals but areTextParams is not set, so it shows
        // as is. The sensor without a name is left out.
        val intervals = listOf(UnitEvent.IntervalText("0", "Off"), UnitEvent.IntervalText("1", "On"))
        adapter.setSensors(
            listOf(
                UnitEvent(id = 1, name = "Ignition", value = "1", areTextParams = true, sensorIntervalDescriptions = intervals),
                UnitEvent(id = 2, name = "Door", value = "3", areTextParams = true, sensorIntervalDescriptions = intervals),
                UnitEvent(id = 3, name = "Fuel", value = "1", sensorIntervalDescriptions = intervals),
                UnitEvent(id = 4, name = null, value = "1")
            ),
            true
        )
        assertEquals(listOf("Ignition=On (1)", "Door=3", "Fuel=1"), adapter.rows(R.string.sensors))
        // An empty sensor list removes the section entirely, so sections returns null for it.
        adapter.setSensors(emptyList(), true)
        assertEquals(null, adapter.sections[R.string.sensors])
    }

    @Test
    fun aSectionsSwitchReportsItsNewStateAndStandAloneSectionsHaveNone() {
        val changes = mutableListOf<String>()
        val adapter = adapter { section, checked -> changes += "${section.title}=$checked" }
        adapter.setDrivers(listOf(model.DriverModel("Ivanov", "")), isEditable = true)
        adapter.setAltitude("120 m")
        adapter.setItems(emptyList())
        // The three calls give an item row, a header row and a root row, in that order.
        assertEquals(
            listOf(BaseTypes.ITEM, BaseTypes.HEADER, BaseTypes.ROOT),
            (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        )

        // The view holder is created and bound by hand at position 0, so the switch can be clicked
        // without a layout pass.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), BaseTypes.ITEM)
        adapter.onBindViewHolder(holder, 0)
        val switch = holder.itemView.findViewById<SwitchCompat>(R.id.section_switch)!!
        assertEquals(true, switch.isChecked)
        // The switch starts checked. A click reports the drivers section with its new state,
        // false.
        switch.performClick()
        assertEquals(listOf("Drivers=false"), changes)
    }

    /**
     * These aliases for the BaseAdapter view types keep the expected list short.
     */
    private object BaseTypes {
        const val ITEM = ui.BaseAdapter.TYPE_ITEM
        const val HEADER = ui.BaseAdapter.TYPE_HEADER
        const val ROOT = ui.BaseAdapter.TYPE_ROOT
    }

    /** Answers each call with [answer] and records it. */
    private class Fake(val answer: (String, List<Any?>) -> Any?) {
        /**
         * Calls are logged under a lock, since the presenter's use cases may call fakes from
         * background threads.
         */
        val calls = mutableListOf<String>()
        inline fun <reified T> of(): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
                synchronized(calls) { calls += m.name }
                // Arguments are passed to answer as a list, and a null argument array becomes an
                // empty list.
                answer(m.name, args.orEmpty().toList())
            } as T
    }

    /**
     * Unit 7 is named "Truck 07" and has its server time in UTC. The presenter test loads this
     * unit by that id.
     */
    private val unit = AppUnit(
        7, "uid7", "Truck 07", null, "+100", null, "", null, null, 0, 0, null, 120, 5, 64, emptyList(), null, null,
        null, null, null, null, true, ServerTime(1_700_000_000, TimeZone.getTimeZone("UTC")), null, null, null, emptyList()
    )

    /**
     * showHardware and onReloadRequested are not logged, so the count-based waits below never
     * include them.
     */
    private class RecordingView : UnitInfoView {
        val calls = mutableListOf<String>()
        override fun showUnitInfo(unitModel: UnitModel?, sections: List<InfoSectionItem>) {
            calls += "info ${unitModel?.name} ${sections.filter { it.isVisible }.map { it.type }}"
        }
        override fun updateUnitInfo(unitModel: UnitModel) { calls += "update ${unitModel.name}" }
        override fun showEvents(events: List<UnitEvent>) { calls += "events ${events.map { it.name }}" }
        override fun showHardware(hw: String) {}
        override fun showScrollAlert() { calls += "hint" }
        override fun onReloadRequested() {}
    }

    @Test
    fun theInfoShowsTheChosenSectionsReloadsWhenOneIsSwitchedAndHintsUntilAChoiceIsSaved() {
        // The store keeps whatever setInfoSections receives and returns it from getInfoSections,
        // so a saved choice is read back on the next load.
        var saved = emptyList<InfoSectionItem>()
        val store = Fake { name, args ->
            when (name) {
                "getInfoSections" -> saved
                "setInfoSections" -> { @Suppress("UNCHECKED_CAST") run { saved = args[0] as List<InfoSectionItem> }; null }
                else -> null
            }
        }.of<UserSettingsStore>()
        // units stays a Fake, not just a proxy, so that its getAppUnits calls can be counted
        // later.
        val units = Fake { name, _ -> if (name == "getUnit") unit else null }
        // Every position call returns the same single Ignition event.
        val positions = Fake { _, _ -> listOf(UnitEvent(id = 1, name = "Ignition", value = "1")) }.of<PositionRepository>()
        val unitRepository = units.of<UnitRepository>()
        val presenter = UnitInfoPresenterImpl(
            PostExecutionThread(),
            UnitReportUseCase(unitRepository, Fake { _, _ -> null }.of(), store),
            PositionObserveUseCase(positions),
            ServiceLocation(positions, store, unitRepository),
            LogEventUseCase(Fake { _, _ -> null }.of<AnalyticsTracker>()),
            TimeFormatUseCase(store),
            TripViewEvent(store),
            MeasureUnitsUseCase(store)
        )
        val view = RecordingView()
        presenter.attachView(view)
        // With nothing saved, all ten section types are expected to be visible in this order.
        val all = "[custom_fields, sensors, profile, hardware, counters, parameters, trailers, drivers, altitude, satellites]"

        presenter.loadUnitInfo(7)
        presenter.checkInfoTooltip()
        // The load and the tooltip check finish in any order, so the three calls are sorted before
        // they are compared.
        awaitUntil { view.calls.size == 3 }
        assertEquals(listOf("events [Ignition]", "hint", "info Truck 07 $all"), view.calls.sorted())

        // Hiding sensors stores the choice and shows the info again without sensors. That adds two
        // calls, and the info call lands at index 3.
        presenter.setInfoSectionVisibility("sensors", false)
        awaitUntil { view.calls.size == 5 }
        assertEquals("info Truck 07 ${all.replace("sensors, ", "")}", view.calls[3])
        // After two info loads, getAppUnits must still have been called only once.
        assertEquals(1, units.calls.count { it == "getAppUnits" })

        // Now that a choice is saved, the tooltip check adds no hint. The unit update and the
        // published UNIT_UPDATE together add one events call and one update call.
        presenter.checkInfoTooltip()
        presenter.onUnitUpdated(7)
        app.updates.Updates.publish(app.updates.UpdateType.UNIT_UPDATE)
        awaitUntil { view.calls.size == 7 }
        assertEquals(listOf("events [Ignition]", "update Truck 07"), view.calls.drop(5).sorted())
        // destroy ends the presenter's work before the test finishes.
        presenter.destroy()
    }
}
