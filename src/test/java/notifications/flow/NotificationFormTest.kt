/*
 * Unit-tests the parameter-in-message, speed and geofence form view models against a fake
 * NotificationRepository that records each call with its template. Forms are set up with
 * initDefaultValues, changed through dispatch and update calls, and saved with NavigateBack;
 * saved() waits for the resulting processing status. Templates captured by the fake are fed into
 * new forms to check that the control JSON round-trips, and setting failing makes every repository
 * call throw.
 */
package notifications.flow

import android.app.Application
import app.repository.NotificationRepository
import app.settings.awaitUntil
import app.ui.notifications.geofence.GeoFenceNotificationViewModel
import app.ui.notifications.speed.SpeedNotificationViewModel
import app.usecase.DateRangeUseCase
import app.usecase.StreamSettingsUseCase
import app.usecase.geofence.GeofenceListUseCase
import app.usecase.geofence.GeofenceSelectionUseCase
import app.usecase.push.PushTypesUseCase
import app.usecase.push.TelemetryViewEvent
import app.usecase.push.TopicSubscriptionUseCase
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import creation.NotificationProcessingStatus
import geofence.GeoFenceSelectionModel.GeoFence
import model.UnitItem
import notifications.fake
import notifications.paraminmessage.HighLimitChanged
import notifications.paraminmessage.LowLimitChanged
import notifications.paraminmessage.ParamInMessageControlParameters
import notifications.paraminmessage.ParamMessageNotificationViewModel
import notifications.paraminmessage.UpdateTrigger
import notifications.paraminmessage.parseJsonParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationFormTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    /** What the forms asked the repository to do: (method, template). */
    private val calls = mutableListOf<Pair<String, NotificationTemplate>>()
    private var failing = false
    /**
     * Records each call and treats its first argument as the template. applyTemplate returns that
     * template and every other method returns Unit. With failing set, the fake throws before
     * recording, so calls is left unchanged.
     */
    private val repository = fake<NotificationRepository> { method, args ->
        if (failing) error("server down")
        calls += method to args[0] as NotificationTemplate
        if (method == "applyTemplate") args[0] else Unit
    }
    private val pushTypes = PushTypesUseCase(repository)
    private val streamSettings = StreamSettingsUseCase(fake())
    private val telemetry = TelemetryViewEvent(repository, fake())
    private val topics = TopicSubscriptionUseCase(repository)
    /**
     * The geofence source answers zones 1 and 3, named "Zone 1" and "Zone 3", whatever it is
     * asked.
     */
    private val geofenceList = GeofenceListUseCase(fake { _, _ ->
        listOf(1L, 3L).map { GeoFenceDomainEntity(it, 100, "Zone $it", 3, null, null, null, null) }
    })

    private fun paramForm() = ParamMessageNotificationViewModel(context, pushTypes, streamSettings, telemetry, topics)
    private fun speedForm() = SpeedNotificationViewModel(context, pushTypes, streamSettings, telemetry, topics, DateRangeUseCase(fake()))
    private fun geoFenceForm() = GeoFenceNotificationViewModel(
        context, pushTypes, streamSettings, telemetry, topics, GeofenceSelectionUseCase(fake()), geofenceList
    )

    /**
     * NavigateBack is the save action, and both success and failure set
     * notificationProcessingStatus, so this waits for the save to finish either way.
     */
    private fun NotificationFormViewModel.saved(): NotificationFormState {
        dispatch(NotificationAction.NavigateBack)
        awaitUntil { state.value.notificationProcessingStatus != null }
        return state.value
    }

    @Test
    fun theParameterFormChecksItsFieldsBeforeSaving() {
        val form = paramForm()
        // The name is blanked so that the name check fails too.
        form.initDefaultValues(false, NotificationTemplate.parameter(context).copy(name = ""))
        form.dispatch(LowLimitChanged("50"))
        form.dispatch(HighLimitChanged("10"))
        form.dispatch(NotificationAction.NavigateBack)
        form.state.value.run {
            // The order is name, units, parameter, low limit, high limit: no units or parameter
            // were chosen, and low 50 over high 10 marks only the high limit.
            assertEquals(listOf(true, true, true, false, true), listOf(nameError, isUnitsError, isParameterError, isLowLimitError, isHighLimitError))
        }
        // A lone minus sign is not a number, so the low limit now fails its check.
        form.dispatch(LowLimitChanged("-"))
        form.dispatch(NotificationAction.NavigateBack)
        assertTrue(form.state.value.isLowLimitError)
        // No save reached the repository while fields were in error.
        assertTrue(calls.isEmpty())
    }

    @Test
    fun aNewParameterNotificationIsCreatedWithTheControlJsonItReadsBack() {
        val form = paramForm()
        form.initDefaultValues(false, NotificationTemplate.parameter(context))
        // A group adds its member units: 201 plus the group's 205 and 206 gives items 201, 205,
        // 206, and the group's own id 302 is not saved.
        form.updateUnits(listOf(UnitItem(201, "Truck 01"), UnitItem(302, "Vans", units = listOf(205, 206))))
        form.updateParamMessage("fuel")
        form.dispatch(LowLimitChanged("10"))
        form.dispatch(HighLimitChanged("20.5"))
        form.dispatch(UpdateTrigger(false))
        form.dispatch(NotificationAction.InRangeChanged(true))

        assertEquals(NotificationProcessingStatus.SUCCESS, form.saved().notificationProcessingStatus)
        val (method, template) = calls.single()
        assertEquals("insertTemplate", method)
        assertEquals(listOf(201L, 205L, 206L), template.items)
        assertEquals(ParamInMessageControlParameters(false, "fuel", 10.0, 20.5), parseJsonParams(template.controlParameters))
        assertEquals(ParamMessageNotificationViewModel.FLAG_REPEAT, template.flags)

        // Opened again for editing, the form shows what was saved, and saving updates it.
        val edit = paramForm()
        // true opens the template for editing, so saving calls saveTemplate instead of
        // insertTemplate.
        edit.initDefaultValues(true, template)
        edit.state.value.run {
            // The limits come back as text, 10.0 shown as "10" and 20.5 as "20.5".
            assertEquals(listOf("fuel", "10", "20.5"), listOf(selectedParameter, lowLimit, highLimit))
            assertFalse(triggerInRange)
            assertTrue(inRange)
        }
        edit.saved()
        assertEquals("saveTemplate", calls.last().first)
    }

    @Test
    fun theSpeedAndGeofenceFormsKeepTheirFieldsInTheControlJson() {
        val speed = speedForm()
        speed.initDefaultValues(false, NotificationTemplate.speed(context).copy(items = listOf(201)))
        // A new speed template starts with the range 0 to 90.
        assertEquals(listOf("0", "90"), speed.state.value.let { listOf(it.lowLimit, it.highLimit) })
        speed.dispatch(HighLimitChanged("110"))
        speed.saved()
        // The template just saved is the last one recorded.
        val reopened = speedForm().apply { initDefaultValues(true, calls.last().second) }
        assertEquals(listOf("0", "110"), reopened.state.value.let { listOf(it.lowLimit, it.highLimit) })

        val geoFences = geoFenceForm()
        geoFences.initDefaultValues(false, NotificationTemplate.geofences(context).copy(items = listOf(201)))
        // Saving with no geofences chosen sets isGeoFencesError.
        assertTrue(geoFences.apply { dispatch(NotificationAction.NavigateBack) }.state.value.isGeoFencesError)
        geoFences.updateGeoFences(listOf(GeoFence(1, "Zone 1"), GeoFence(3, "Zone 3")))
        geoFences.saved()
        val saved = calls.last().second
        // geoFenceIds reads the chosen ids back from the control JSON.
        assertEquals(listOf(1L, 3L), GeoFenceNotificationViewModel.geoFenceIds(saved.controlParameters))
        val edited = geoFenceForm().apply { initDefaultValues(true, saved) }
        // Waits until every reopened geofence carries a "Zone" name, which only the fake geofence
        // list supplies.
        awaitUntil { edited.state.value.geoFences.all { it.name.startsWith("Zone") } }
    }

    @Test
    fun aSaveTheServerRefusesEndsInFailure() {
        val form = speedForm()
        form.initDefaultValues(false, NotificationTemplate.speed(context).copy(items = listOf(201)))
        // Set after setup, so only the save meets the throwing repository.
        failing = true
        form.saved().run {
            assertEquals(NotificationProcessingStatus.FAILURE, notificationProcessingStatus)
            // The failed save also turns loading off.
            assertFalse(isLoading)
        }
    }
}
