/*
 * Checks that the unit, group and geofence pickers take their starting choice from one geofence
 * notification template and report the user's changes, and that the notification history asks its
 * repository for either a page of messages or the messages of one type. Each picker is built over
 * a repository from `fake`, whose lambda answers every call. Each picker is then initialised from
 * the shared template and polled with `awaitUntil`, because its list arrives asynchronously. The
 * history test records both the repository's calls and the lists the view is given, and then
 * compares the two.
 */
package notifications.flow

import app.repository.GeofenceRepository
import app.repository.NotificationRepository
import app.repository.UnitRepository
import app.settings.awaitUntil
import app.ui.notifications.camera.CameraNotificationViewModel
import app.ui.notifications.camera.ProfileNotificationViewModel
import app.ui.notifications.geofences.GeofencePickerViewModel
import app.ui.notifications.history.NotificationHistoryViewModel
import app.usecase.MemoryProvider
import app.usecase.UnitNamesUseCase
import app.usecase.geofence.GeofenceListUseCase
import app.usecase.geofence.GeofenceSelectionUseCase
import app.usecase.push.PushSubscriptionUseCase
import com.jalberix.bravaro.domain.entities.Group
import com.jalberix.bravaro.domain.entities.NotificationMessage
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import com.jalberix.bravaro.domain.entities.SimpleUnit
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import geofence.GeoFenceSelectionModel.GeoFence
import model.UnitItem
import notifications.fake
import notifications.list.NotificationListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitselection.UnitListUiEvent

@RunWith(RobolectricTestRunner::class)
class PickersTest {

    /**
     * `items = [202]` seeds the unit picker's selection and the `geofences` array `[3]` seeds the
     * geofence picker's, so one template drives all three pickers.
     */
    private val template = NotificationTemplate.geofences(RuntimeEnvironment.getApplication())
        .copy(items = listOf(202), controlParameters = """{"geofences":[3],"type":0}""")

    @Test
    fun thePickersStartFromTheTemplateAndHandBackTheChoice() {
        // The lambda ignores the method name and arguments and answers any call with both units,
        // so only the template decides which of them start selected.
        val units = ProfileNotificationViewModel(UnitNamesUseCase(fake<UnitRepository> { _, _ ->
            listOf(SimpleUnit(201, "Truck 01", "icon1"), SimpleUnit(202, "Truck 02", "icon2"))
        }))
        units.initFromNotificationTemplate(template)
        // Loading runs off the test thread, so the assertions wait for both items. Until then
        // `selected` could still be empty.
        awaitUntil { units.state.value.items.size == 2 }
        assertEquals(setOf(UnitItem(202, "Truck 02", "icon2")), units.state.value.selected)
        // Selecting 201 adds it to the template's 202 rather than replacing it, giving ids {201,
        // 202}.
        units.handleUiEvent(UnitListUiEvent.SelectItem(UnitItem(201, "Truck 01", "icon1")))
        assertEquals(setOf(201L, 202L), units.state.value.selected.map { it.id }.toSet())
        units.clearState()
        assertTrue(units.state.value.items.isEmpty())

        // `Group(302, "g", "Vans", …)` becomes `UnitItem(302, "Vans", "g", …)`, with the name
        // before the icon and the group's unit ids kept. No group has id 202, so the template's
        // items select nothing here.
        val groups = CameraNotificationViewModel(MemoryProvider(fake<UnitRepository> { _, _ ->
            listOf(Group(302, "g", "Vans", listOf(205, 206)))
        }))
        groups.initFromNotificationTemplate(template)
        awaitUntil { groups.state.value.items.isNotEmpty() }
        assertEquals(UnitItem(302, "Vans", "g", listOf(205, 206)), groups.state.value.items.single())
        assertTrue(groups.state.value.selected.isEmpty())

        // The list has geofences 1 and 3, and the template's `[3]` preselects 3. The selection use
        // case gets a `fake()` with no answer lambda.
        val geoFences = GeofencePickerViewModel(GeofenceSelectionUseCase(fake()), GeofenceListUseCase(fake<GeofenceRepository> { _, _ ->
            listOf(1L, 3L).map { GeoFenceDomainEntity(it, 100, "Zone $it", 3, null, null, null, null) }
        }))
        geoFences.initFromNotificationTemplate(template)
        awaitUntil { geoFences.state.value.geoFences.size == 2 }
        // Toggling an unselected geofence adds it. The result follows the list's order, 1 before
        // 3, although 3 was chosen first.
        geoFences.toggle(GeoFence(1, "Zone 1"))
        // The result goes into a saved state, which takes an ArrayList.
        assertEquals(arrayListOf(GeoFence(1, "Zone 1"), GeoFence(3, "Zone 3")), geoFences.selectedGeoFences())
        // Toggling a selected geofence removes it, leaving only 1.
        geoFences.toggle(GeoFence(3, "Zone 3"))
        assertEquals(listOf(GeoFence(1, "Zone 1")), geoFences.selectedGeoFences())
    }

    @Test
    fun theHistoryShowsAllMessagesOrThoseOfOneNotification() {
        val asked = mutableListOf<String>()
        // Each call is logged as its method name and its first argument, so the two queries can be
        // told apart afterwards.
        val repository = fake<NotificationRepository> { method, args ->
            asked += "$method ${args.first()}"
            listOf(NotificationMessage("1", "Speeding", 201, "too fast", 0, false))
        }
        // The same recording repository goes to both `PushSubscriptionUseCase` and
        // `TelemetryViewEvent`. Every other dependency is a `fake()` with no answers.
        val history = NotificationHistoryViewModel(fake(), app.usecase.LogEventUseCase(fake()), app.executor.PostExecutionThread(),
            app.usecase.StreamListUseCase(fake()), PushSubscriptionUseCase(fake(), fake(), repository),
            app.usecase.StreamSettingsUseCase(fake()), app.usecase.push.TelemetryViewEvent(repository, fake()))
        val shown = mutableListOf<List<NotificationMessage>>()
        // Only `showItems` is recorded. Every other view call is answered with `Unit`.
        history.attachView(fake<NotificationListView<NotificationMessage>> { method, args ->
            @Suppress("UNCHECKED_CAST")
            if (method == "showItems") shown += args[0] as List<NotificationMessage>
            Unit
        })
        // With no filter, loading asks for a page. Each query ends in exactly one `showItems`, so
        // the count of shown lists tracks the queries.
        history.load()
        awaitUntil { shown.size == 1 }
        // A filter switches to the by-type query, with the filter text as its argument.
        history.setFilter("Speeding")
        awaitUntil { shown.size == 2 }
        assertEquals(listOf("getNotificationsPage ", "getNotificationsByType Speeding"), asked)
    }
}
