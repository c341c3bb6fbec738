/*
 * Builds MapSettingsViewModel from the same parts its graph uses, but over dynamic proxies. They
 * route settings reads and saves to one MapSettingsStore and collect logged analytics events in
 * logged. The first test switches each setting, waits for the store to show it, then rebuilds the
 * view model to read everything back. The second test checks which map layers each provider
 * supports.
 */
package com.jalberix.bravaro.presentation.settings.screen.mapSettings

import android.content.Context
import app.executor.ThreadExecutor
import app.map.BaseMapController.Companion.MapProvider
import app.repository.AnalyticsTracker
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.repository.VideoStreamSettingsRepository
import app.settings.awaitUntil
import app.usecase.LogEventUseCase
import app.usecase.ReportUseCase
import app.usecase.StreamAnalyticsUseCase
import app.usecase.TimeZoneService
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.MapSettingsStore
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MapSettingsViewModelTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = MapSettingsStore(context)
    /**
     * Holds the value of every AnalyticsEvent the tracker is asked to log, in call order.
     */
    private val logged = mutableListOf<String?>()

    /**
     * answer gets the raw argument array, indexed as a[0], a[1] and so on; every call returns
     * whatever the lambda returns, null or Unit included.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<out Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            answer(m.name, args.orEmpty())
        } as T

    /** The view model as the graph builds it, over this device's map settings store. */
    private fun viewModel(units: Int): MapSettingsViewModel {
        // Settings are read straight from store, so the second view model sees what the first one
        // saved.
        val session = fake<UserSettingsStore> { name, _ ->
            when (name) {
                "getMapSettings" -> store.read()
                "isLoggedOut" -> false
                else -> null
            }
        }
        // The view model saves through saveMapSettings, whose three arguments go to store.save
        // unchanged.
        val streams = fake<VideoStreamSettingsRepository> { name, a ->
            if (name == "saveMapSettings") store.save(a[0] as Int?, a[1] as Int?, a[2] as Boolean?)
        }
        val tracker = fake<AnalyticsTracker> { name, a -> if (name == "logEvent") logged += (a[0] as AnalyticsEvent).value }
        return MapSettingsViewModel(
            context, TimeZoneService(session), StreamAnalyticsUseCase(streams, tracker), fake<ThreadExecutor> { _, _ -> },
            LogEventUseCase(tracker), ReportUseCase(fake<UnitRepository> { _, _ -> units }), session
        )
    }

    @Test
    fun switchesAndTheLayerAreSavedAndReadBack() {
        val vm = viewModel(units = 101)
        vm.loadSettings()
        // Waits for both the settings and the unit-count check, since each arrives on its own.
        awaitUntil { vm.settings.value != null && !vm.unitCountAllowed.value }
        vm.settings.value!!.run { assertEquals(listOf(false, true, true, false), listOf(isUseGoogleTraffic, isUseUnitName, isClustering, isUseUnitTrace)) }

        // Each switch saves the whole mask; only edits are reported.
        vm.setTraffic(true, true)
        // Each step waits for its own save before the next starts, so every save builds on the
        // previous one's result.
        awaitUntil { store.read().isUseGoogleTraffic }
        vm.setUnitNames(false, false)
        awaitUntil { !store.read().isUseUnitName }
        vm.setGroupUnits(false, false)
        awaitUntil { !store.read().isClustering }
        vm.setZoomButtons(false, false)
        awaitUntil { !store.read().isShowZoomButton }
        vm.setLayer(2, true)
        // Only setTraffic and setLayer were passed true as the second argument, and these are the
        // two events logged.
        awaitUntil { store.read().currentMapLayer == 2 && logged.size == 2 }

        val again = viewModel(units = 100)
        again.loadSettings()
        awaitUntil { again.settings.value != null }
        again.settings.value!!.run {
            assertEquals(listOf(true, false, false, false, true), listOf(isUseGoogleTraffic, isUseUnitName, isClustering, isShowZoomButton, isUseIcon))
            assertEquals(2, currentMapLayer)
        }
        assertTrue(again.unitCountAllowed.value)
        assertEquals(listOf("traffic_on", "layer_2"), logged)
    }

    @Test
    fun aLayerOtherThanYandexIsSupportedOnlyUnderTheGoogleProvider() {
        val vm = viewModel(units = 1)
        // Under the starting provider only layer 7 is supported; under MAP_GOOGLE layer 1 is
        // supported too, and 42 is supported under neither.
        assertEquals(listOf(true, false, false), listOf(7, 1, 42).map { vm.isLayerSupported(it) })
        // The view model was built before this change, yet its answer changes, so isLayerSupported
        // reads the provider from the store on every call.
        store.mapProvider = MapProvider.MAP_GOOGLE
        assertEquals(listOf(true, true, false), listOf(7, 1, 42).map { vm.isLayerSupported(it) })
    }
}
