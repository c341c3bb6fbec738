/*
 * Builds the bottom bar's buttons in code from a list of items and keeps three records by item id:
 * the button views, the ids with a badge, and the data handed over on selection. A click first
 * notifies the any-item listener, then asks the selection listener; the button is marked selected
 * only when that listener returns true. Badge state and item data live apart from the views, so
 * both survive when setItems rebuilds the bar.
 */
package root

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fleetlogix.quantum.R
import navigation.NavItem

/**
 * The root shell's content: the tab screens above (R.id.contentView) and the bottom navigation bar
 * (R.id.bottomView) with one button per [NavItem], each with a badge dot. Selecting a button calls
 * the selection listener with the item's id and the data last given for it.
 */
class NavigationViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Returns whether the selection was accepted. If it returns false, or no listener is set, the
     * previous button stays marked.
     */
    private var selectionListener: ((Int, Any?) -> Boolean)? = null
    private var anyItemListener: (() -> Unit)? = null
    private val buttons = LinkedHashMap<Int, View>()
    /**
     * Kept apart from the views so setItems can restore each badge when it rebuilds the buttons.
     */
    private val badges = HashSet<Int>()
    /**
     * Never cleared, not even by setItems, so data given for an id outlives a rebuild of the bar.
     */
    private val itemData = HashMap<Int, Any?>()

    /** The id of the selected item; -1 before the first selection. */
    var selectedId = -1
        private set

    /**
     * Looked up on every access. The `!!` throws if the layout lacks R.id.navigationItems.
     */
    private val bar: ViewGroup
        get() = findViewById(R.id.navigationItems)!!

    fun setOnNavigationItemSelectedListener(listener: (Int, Any?) -> Boolean) {
        selectionListener = listener
    }

    fun setOnAnyItemClicked(listener: () -> Unit) {
        anyItemListener = listener
    }

    /** Shows one button per item, [selected] marked as selected. */
    fun setItems(items: List<NavItem>, selected: Int) {
        // Rebuilds from scratch: old buttons and their click listeners are dropped, but badges and
        // itemData stay.
        bar.removeAllViews()
        buttons.clear()
        for (item in items) {
            val button = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                setOnClickListener {
                    // Runs before selectItem, and still runs when the selection listener then
                    // refuses the item.
                    anyItemListener?.invoke()
                    selectItem(item.id)
                }
            }
            val icon = FrameLayout(context)
            icon.addView(ImageView(context).apply { setImageResource(item.icon) })
            icon.addView(View(context).apply {
                tag = BADGE
                background = ContextCompat.getDrawable(context, R.drawable.red_circle)
                // Reads the badge set, so a badge shown before this rebuild (or before any buttons
                // existed) is visible at once.
                visibility = if (badges.contains(item.id)) VISIBLE else GONE
            }, FrameLayout.LayoutParams(BADGE_SIZE, BADGE_SIZE, Gravity.END or Gravity.TOP))
            button.addView(icon)
            // One line each, cut with an ellipsis where the button is too narrow for the title.
            button.addView(TextView(context).apply {
                setText(item.title)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            })
            button.setPadding(BUTTON_PADDING, 0, BUTTON_PADDING, 0)
            // Width 0 with weight 1 shares the bar evenly: five items get a fifth of the width
            // each.
            bar.addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            buttons[item.id] = button
        }
        // Marks the button without calling the selection listener, so showing the items opens no
        // tab. An id with no button still becomes selectedId, with no button marked.
        markSelected(selected)
    }

    /** Selects the item [id]: the listener opens its tab, and the button shows as selected. */
    fun selectItem(id: Int) {
        // Passes the data last kept for id, or null if none was kept.
        if (selectionListener?.invoke(id, itemData[id]) == true) {
            markSelected(id)
        }
    }

    /** Keeps [data] for item [menuId]: it goes with the item's next selection. */
    fun setMenuStateWithData(menuId: Int, data: Any?) {
        itemData[menuId] = data
    }

    fun showBadge(id: Int) = setBadge(id, true)

    fun hideBadge(id: Int) = setBadge(id, false)

    /** Whether item [id] shows its badge. */
    fun isBadgeShown(id: Int): Boolean = badges.contains(id)

    private fun setBadge(id: Int, shown: Boolean) {
        if (shown) badges.add(id) else badges.remove(id)
        // Also works for ids with no button yet: the set records the state, and the next setItems
        // shows it.
        buttons[id]?.findViewWithTag<View>(BADGE)?.visibility = if (shown) VISIBLE else GONE
    }

    private fun markSelected(id: Int) {
        selectedId = id
        // At most one button ends up selected; none is selected when id has no button.
        buttons.forEach { (itemId, button) -> button.isSelected = itemId == id }
    }

    private companion object {
        const val BADGE = "badge"
        const val BADGE_SIZE = 16
        const val BUTTON_PADDING = 4
        const val TITLE_SIZE_SP = 10f
    }
}
