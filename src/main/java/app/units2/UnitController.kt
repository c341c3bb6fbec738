/*
 * Builds the unit card's view from args: the title comes from the stored name, the pager is wired
 * to the tabs, and a video button appears once the server lists video kinds for the unit. Tabs are
 * activated on the first layout after attach and on each page change, and all of them are
 * deactivated on detach. The binding exists only between view creation and destruction, so the
 * public methods do nothing while there is no view.
 */
package app.units2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import app.videofiles.VideoUnitController
import base.appComponent
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import id.call
import lh.UnitModel

/**
 * The unit card: the unit's name over its tabs (Info, History: [UnitPagerAdapter], which builds
 * them from the keys of [args]) in a bottom sheet. Only the shown tab is told it is visible; all
 * are told they are hidden when the card leaves the screen. The tabs load the unit by its id. The
 * unit's video opens from the card when its device has some.
 */
class UnitController(args: Bundle) : Controller(args) {

    /**
     * Only the id and name go into args; the card reads both back from there.
     */
    constructor(unitId: Long, unitName: String, @Suppress("UNUSED_PARAMETER") unit: UnitModel?) : this(
        Bundle().apply {
            putLong("UnitId", unitId)
            putString("UnitName", unitName)
        }
    )

    /**
     * Null outside the view's lifetime; the public methods and callbacks check it before touching
     * views.
     */
    private var binding: UnitCardBinding? = null
    /**
     * Created once per controller and reused for every view it creates.
     */
    private val pagerAdapter = UnitPagerAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Not attached here, because the controller's container adds the returned view itself.
        val binding = UnitCardBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.title.text = args.getString("UnitName")
        binding.pager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.pager)
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Selecting a page activates only that tab.
            override fun onPageSelected(position: Int) = pagerAdapter.activateTab(position)
        })
        showVideo(binding)
        return binding.root
    }

    /** Offers the unit's video when its device has some: the server says which kinds. */
    private fun showVideo(binding: UnitCardBinding) {
        val unitId = args.getLong("UnitId")
        val component = appComponent
        // On failure the button keeps its state from the layout.
        call { component.videoTypes(unitId) }.subscribe { result ->
            result.fold({}, { types ->
                binding.videoButton.isVisible = types.isNotEmpty()
                binding.videoButton.setOnClickListener {
                    // The name is read from args at click time, so a name passed to showName
                    // reaches the video screen.
                    router.pushController(RouterTransaction.with(VideoUnitController(unitId, args.getString("UnitName").orEmpty(), types)))
                }
            })
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The pages are made on the pager's first layout.
        binding?.pager?.doOnLayout { binding?.let { pagerAdapter.activateTab(it.pager.currentItem) } }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // All tabs are told they are hidden whenever the card's view leaves the window.
        pagerAdapter.deactivateAll()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        binding = null
    }

    /** Shows the unit's [name] (the server's, which may change while the card is shown). */
    fun showName(name: String) {
        // Stored in args as well, so a view created later shows the newest name.
        args.putString("UnitName", name)
        binding?.title?.text = name
    }

    /** Opens the sheet fully when it shows only its peek (the Info tab needs room to scroll). */
    fun expandSheetIfClosed() {
        // This returns early without a view. BottomSheetBehavior.from throws if the sheet's layout
        // params carry no BottomSheetBehavior.
        val behavior = BottomSheetBehavior.from(binding?.sheet ?: return)
        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
