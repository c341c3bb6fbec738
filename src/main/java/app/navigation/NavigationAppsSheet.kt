/*
 * Shows a bottom-sheet grid of installed apps that can open one location, with the apps picked
 * most often listed first. newInstance stores latitude, longitude and zoom in the arguments.
 * onCreate injects appSettingsLocal and reads those values back. onCreateView queries the package
 * manager twice, once with a geo: URI and once with a panorama web URI, wraps each match in an
 * IntentWrapper, applies the saved counters and sorts the list before AppsAdapter binds it. A tap
 * increments that app's counter, saves the map, starts the app and dismisses the sheet.
 */
package app.navigation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import com.fleetlogix.quantum.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalberix.bravaro.presentation.MainActivity

class NavigationAppsSheet : BottomSheetDialogFragment() {

    /**
     * Filled in onCreate from the arguments that newInstance writes. Without arguments they stay
     * null and the URI templates print "null".
     */
    private var latitude: Double? = null
    private var longitude: Double? = null
    private var zoom: Int? = null
    /**
     * Injected in onCreate and read in onCreateView and in every click handler, so injection has
     * to come first.
     */
    lateinit var appSettingsLocal : AppSettings

    companion object {
        /**
         * The coordinates go through the arguments Bundle, which the fragment keeps when it is
         * re-created.
         */
        fun newInstance(latitude: Double, longitude: Double, zoom: Int): NavigationAppsSheet {
            val sheet = NavigationAppsSheet()

            val args = Bundle()
            args.putDouble("ARG_LAT", latitude)
            args.putDouble("ARG_LON", longitude)
            args.putInt("ARG_Z", zoom)
            sheet.arguments = args

            return sheet
        }
    }

    /**
     * Lists the activities that handle ACTION_VIEW for the URI. Only on API 33 and up is
     * MATCH_DEFAULT_ONLY passed; below that the flags are 0.
     */
    private fun queryNavigationApps(context: Context, uri: Uri): List<ResolveInfo> {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val pm = context.packageManager
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            pm.queryIntentActivities(intent, 0)
        } else {
            pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
        }
    }

    /**
     * Injection runs before the arguments are read. The cast throws if the host is not
     * MainActivity. The fragment lifecycle runs this before onCreateView, which needs
     * appSettingsLocal.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as MainActivity).getActivityComponent().inject(this)

        val args = arguments
        if (args != null) {
            // getDouble and getInt return 0 for missing keys, so a Bundle without them gives 0.0
            // and 0 rather than null.
            this.latitude = args.getDouble("ARG_LAT")
            this.longitude = args.getDouble("ARG_LON")
            this.zoom = args.getInt("ARG_Z")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  {
        val view = inflater.inflate(R.layout.bottom_sheet_navigation_apps, container, false)

        // geo: URI used to find the apps that can show the location
        val geoLocation = Uri.parse("geo:$latitude,$longitude?z=$zoom")

        // Queried separately; its handlers are added after the geo handlers in the same list.
        val streetViewUri = Uri.parse("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=$latitude,$longitude")

        val list = arrayListOf<IntentWrapper>()
        // One wrapper per resolved activity. An app that handles both URIs appears twice, once for
        // each query.
        queryNavigationApps(view.context, geoLocation).forEach {
            val packageName = it.activityInfo.packageName

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // Two package names get their own routing URI built from the coordinates. Every
                // other handler gets the plain geo URI, for example geo:10.5,20.25?z=12.
                data = when {
                    TextUtils.equals(packageName, "com.google.android.apps.maps") -> Uri.parse("google.navigation:q=${latitude},${longitude}")
                    TextUtils.equals(packageName, "ru.yandex.yandexnavi") -> {
                        Uri.parse("yandexnavi://build_route_on_map").buildUpon()
                                .appendQueryParameter("lat_to", latitude.toString())
                                .appendQueryParameter("lon_to", longitude.toString())
                                .build()
                    }
                    else -> geoLocation
                }
                setPackage(packageName)
                // The explicit component targets exactly the resolved activity instead of letting
                // the system pick one.
                setComponent(ComponentName(packageName, it.activityInfo.name))
            }
            list.add(IntentWrapper(it.loadIcon(view.context.packageManager), it.loadLabel(view.context.packageManager), intent))
        }
//////////////////////////////////////////////////////////// STREET ELEM/////////////////////////////////
        queryNavigationApps(view.context, streetViewUri).forEach {
            val packageName = it.activityInfo.packageName

            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = streetViewUri
                setPackage(packageName)

                setComponent(ComponentName(packageName, it.activityInfo.name))
            }
            // The app's own label is used only for that one package. Every other panorama handler
            // gets the fixed label text.
            list.add(IntentWrapper(it.loadIcon(view.context.packageManager), if (packageName == "com.google.android.street") it.loadLabel(view.context.packageManager) else "Street View", intent))
        }
    ///////////////////////////////////////////////////////// END STREET ELEM////////////////////////////////

        val mapCounter = appSettingsLocal.getCounters()
        // Counters are looked up by getKey. An app never tapped gets 0.
        list.forEach {
            it.appUsedCounter = mapCounter[it.getKey()] ?: 0
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Four columns, scrolling vertically.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4, GridLayoutManager.VERTICAL, false)

        // most used apps first, ties ordered by the first letter of the label
        val comparator: Comparator<IntentWrapper> = compareByDescending { it.appUsedCounter }
        // Example: counts 3, 0, 3 for labels Maps, Atlas, Nav give Maps, Nav, Atlas, because M
        // sorts before N among the tied 3s. sortedWith is stable, so labels that tie on count and
        // first letter keep their query order.
        val sorted = list.sortedWith(TieBreakComparator(comparator))

        recyclerView.adapter = AppsAdapter(sorted)
        return view
    }

    private class TieBreakComparator(private val comparator: Comparator<IntentWrapper>) :
            Comparator<IntentWrapper> {
        /**
         * Compares only the first character of each label when the counts tie; first() throws on
         * an empty label.
         */
        override fun compare(a: IntentWrapper, b: IntentWrapper): Int {
            val result = comparator.compare(a, b)
            return if (result != 0) {
                result
            } else {
                compareBy<IntentWrapper> { it.label.first() }.compare(a, b)
            }
        }
    }
    /**
     * Declared inner so the click handler can reach appSettingsLocal, startActivity and dismiss.
     */
    inner class AppsAdapter(private val items: List<IntentWrapper>) :
            RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val labelView: TextView
            val iconView: ImageView

            init {
                labelView = view.findViewById(R.id.label)!!
                iconView = view.findViewById(R.id.icon)!!
                view.setOnClickListener {
                    // Reads the stored map again on every tap, copies it into a mutable map and
                    // writes the whole map back with one entry incremented.
                    val mapCounter = appSettingsLocal.getCounters().toMutableMap()
                    // adapterPosition is the row's position when the click happens.
                    val iw = items[adapterPosition]
                    val q = mapCounter[(iw.getKey())]
                    mapCounter[iw.getKey()] = (q ?: 0) + 1
                    appSettingsLocal.setCounters(mapCounter)
                    // From API 33 a new intent carries only the action, the data and the package,
                    // without the explicit component. Below API 33 the stored intent itself is
                    // reused and gets CATEGORY_LAUNCHER added.
                    val i =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Intent(
                            iw.intent.action,
                            	iw.intent.data
                        ).also {
                            it.setPackage(iw.intent.getPackage())
                        } else iw.intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    // setFlags replaces any flags already on the intent, and NEW_TASK lets the app
                    // open in its own task.
                    i.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    )
                    startActivity(i)
                    // Closes the sheet right after the launch request.
                    dismiss()
                }

            }

        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_navigation_apps, viewGroup, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            viewHolder.labelView.text = items[position].label
            viewHolder.iconView.setImageDrawable(items[position].iconDrawable)
        }

        override fun getItemCount() = items.size

    }


}
