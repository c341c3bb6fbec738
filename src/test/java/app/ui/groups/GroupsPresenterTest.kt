/*
 * Tests GroupsPresenter over real use cases, with every repository, the settings store and the
 * view built as proxy fakes that share one `calls` log. The assertion drops every logged call
 * whose name begins with "get" or "is", which leaves the view's calls in order. In the scenario,
 * the presenter is attached, the swipe hint is marked as shown, one group is removed, and the
 * presenter reloads. The test expects the hint to be prepared only once and the removed group to
 * be gone from the second list.
 */
package app.ui.groups

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import app.executor.PostExecutionThread
import app.repository.AnalyticsTracker
import app.repository.GroupRepository
import app.repository.ReportRepository
import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.ui.navigation.Router
import app.usecase.GroupListUseCase
import app.usecase.LogEventUseCase
import app.usecase.group.GroupCreateUseCase
import app.usecase.group.GroupDetailsUseCase
import app.usecase.report.ReportTemplatesUseCase
import com.bluelinelabs.conductor.Conductor
import com.jalberix.bravaro.domain.entities.Group
import com.jalberix.bravaro.domain.entities.UnitState
import groups.GroupsView
import model.GroupModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class GroupsPresenterTest {

    /**
     * This log is shared by all the fakes, so repository reads and view calls interleave here in
     * the order they happened.
     */
    private val calls = mutableListOf<String>()

    /**
     * The call is logged before it is answered. showGroups is logged with its group names, and
     * every other call is logged as the method name plus its argument list.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            @Suppress("UNCHECKED_CAST")
            calls += when (m.name) {
                "showGroups" -> "showGroups" + (args[0] as List<GroupModel>).map { it.name() }
                else -> m.name + args.orEmpty().toList()
            }
            // answer sees only the method name, so each fake answers by name and ignores the
            // arguments.
            answer(m.name)
        } as T

    /**
     * Fifty looper passes with 5 ms sleeps let background loads post their results to the main
     * thread.
     */
    private fun idle() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aSwipedGroupLeavesTheListAndTheSwipeHintIsAskedForOnceOnLongLists() {
        // The groups have ids 301 to 305 and are named Group 1 to Group 5. Each has a single
        // member id equal to its index, so id 302 is Group 2.
        val groups = (1L..5L).map { Group(300 + it, "", "Group $it", listOf(it)) }
        // No units and no unit states are given, so only the group list feeds the screen.
        val units = fake<UnitRepository> { name ->
            when (name) {
                "getGroups" -> groups
                "getAppUnits", "getVisibleUnits" -> emptyList<Any>()
                "getUnitStates" -> emptyMap<Long, UnitState>()
                else -> null
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val router = Conductor.attachRouter(activity, FrameLayout(activity).also(activity::setContentView), null)
        // This store answers false to every call.
        val store = fake<UserSettingsStore> { false }
        val presenter = GroupsPresenter(
            GroupCreateUseCase(units, fake<UnitDataRepository>(), fake<ReportRepository>(), store),
            GroupDetailsUseCase(units, fake<UnitDataRepository>(), fake<ReportRepository>(), store),
            ReportTemplatesUseCase(fake<ReportRepository>()), activity.resources,
            GroupListUseCase(fake<GroupRepository>()), LogEventUseCase(fake<AnalyticsTracker>()), Router(router), PostExecutionThread()
        )
        // The view answers null to everything. It is used here only for the log.
        val view = fake<GroupsView>()

        presenter.attachView(view)
        idle()
        // prepareSwipeHint is expected after the first load only. After the reload it is not asked
        // for again.
        presenter.onSwipeHintShown()
        // Removing 302 is expected to call setGroupVisibility with 0 and a map keyed by the Group
        // 2 object. The key shows in the log through that object's toString.
        presenter.removeGroup(302)
        idle()
        // The reload is expected to show the four groups that remain.
        presenter.setReloadRequired(true)
        presenter.reload()
        idle()

        // The "get" and "is" prefixes filter out the repository and store reads, so the expected
        // list holds only the view's calls.
        assertEquals(
            listOf(
                "onRequestFinished[false]", "showLoading[true]", "showLoading[false]",
                "prepareSwipeHint[]", "onGroupsLoaded[]", "showGroups[Group 1, Group 2, Group 3, Group 4, Group 5]",
                "setGroupVisibility[0, {${groups[1]}=true}]",
                "showLoading[true]", "showLoading[false]",
                "onGroupsLoaded[]", "showGroups[Group 1, Group 3, Group 4, Group 5]"
            ),
            calls.filter { !it.startsWith("get") && !it.startsWith("is") }
        )
    }
}
