/*
 * Gives tests implementations of any interface that record every call and return canned answers,
 * plus helpers that wait for work finishing on the main looper and that read or tap inflated
 * views. Tests read Fake.calls or called() only after awaitUntil, because the code under test may
 * call the fakes from other threads.
 */
package app.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import com.fleetlogix.quantum.R
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** Records each call as "name(args)" and answers from [answers] by name (a Throwable is thrown). */
class Fake(val answers: MutableMap<String, Any?> = mutableMapOf()) {
    /**
     * Copy-on-write, because proxied calls can be added from other threads while the test thread
     * reads the list.
     */
    val calls: MutableList<String> = CopyOnWriteArrayList()

    inline fun <reified T> of(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            calls += "${m.name}(${args.orEmpty().filter { it !is kotlin.coroutines.Continuation<*> }.joinToString()})"
            // Any other answer, including null for a name with no entry, is returned as it is.
            when (val answer = answers[m.name]) {
                is Throwable -> throw answer
                else -> answer
            }
        } as T

    fun called(prefix: String) = calls.filter { it.startsWith(prefix) }
}

/** Idles the main looper until [done] holds (the use cases hand their results over there). */
fun awaitUntil(done: () -> Boolean) {
    // Gives up after 20 seconds; the final check then fails with a message instead of hanging.
    val end = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("condition not reached", done())
}

/** The texts of the visible text views in [view] and below, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // Only the view's own visibility is checked here, but a hidden group ends the walk, so nothing
    // under it is collected.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Opens the menu of [row]'s more button and picks the item at [position]. */
fun menuAction(row: View, position: Int) {
    row.findViewById<View>(R.id.more_button)!!.performClick()
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    // The popup's content is either the ListView itself or a group that holds one.
    val items = (popup.contentView as? ListView) ?: (popup.contentView as ViewGroup).children.filterIsInstance<ListView>().first()
    items.performItemClick(null, position, position.toLong())
    shadowOf(Looper.getMainLooper()).idle()
}
