/*
 * An ItemTouchHelper callback that allows only left swipes and no dragging. A finished swipe
 * reports the row's adapter position to the Searchable, and during the swipe it paints the
 * uncovered strip before the default drawing moves the row.
 */
package utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets a row be swiped to the left out of the list; [adapter] is told which row went. While the
 * row moves, the space it leaves shows [backgroundColor] with [icon] at its right end.
 */
class SwipeToDeleteCallback(
    context: Context,
    private val adapter: Searchable,
    @ColorRes backgroundColor: Int,
    @DrawableRes icon: Int
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val backgroundPaint = Paint().apply { color = ContextCompat.getColor(context, backgroundColor) }
    private val iconDrawable: Drawable? = ContextCompat.getDrawable(context, icon)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // NO_POSITION occurs when the row is already gone or the adapter is updating, so such
        // swipes are ignored.
        val position = viewHolder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            adapter.removeItem(position)
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        if (dX < 0) {
            // The strip runs back from the row's right edge by the swipe distance: a dX of -120 on
            // a row ending at 1080 fills 960 to 1080.
            c.drawRect(row.right + dX, row.top.toFloat(), row.right.toFloat(), row.bottom.toFloat(), backgroundPaint)
            iconDrawable?.let {
                // The margin centres the icon vertically and leaves the same gap from the right
                // edge: a 48 px icon in a 144 px row gets 48 px.
                val margin = (row.height - it.intrinsicHeight) / 2
                val top = row.top + margin
                val right = row.right - margin
                it.setBounds(right - it.intrinsicWidth, top, right, top + it.intrinsicHeight)
                // The icon is drawn only once the strip's left edge has passed the icon's left
                // edge, so it never shows outside the coloured area.
                if (it.bounds.left > row.right + dX) it.draw(c)
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
