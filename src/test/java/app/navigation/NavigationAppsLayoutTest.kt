/*
 * Inflates the navigation apps sheet and its row layout, and checks that a row holds the ImageView
 * icon and the TextView label the sheet looks up.
 */
package app.navigation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationAppsLayoutTest {

    @Test
    fun sheetAndItemLayoutsInflateWithTheViewsTheSheetLooksUp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = activity.layoutInflater

        val sheet = inflater.inflate(R.layout.bottom_sheet_navigation_apps, null, false)
        val recyclerView = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Set first because inflating a row with the RecyclerView as parent asks it for layout
        // params, and RecyclerView throws when it has no layout manager.
        recyclerView.layoutManager = GridLayoutManager(activity, 4)

        val item = inflater.inflate(R.layout.item_navigation_apps, recyclerView, false)
        assertTrue(item.findViewById<View>(R.id.icon) is ImageView)
        assertTrue(item.findViewById<View>(R.id.label) is TextView)
    }
}
