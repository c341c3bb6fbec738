/*
 * Shows a unit's video files in a list beneath a horizontal, snapping calendar of dates, with a
 * label that opens a tag filter dialog. The presenter drives the screen: a date tap shows progress
 * and asks for that date's files, showFiles hands the items to the adapter and hides progress, and
 * a chosen tag filters the adapter. Views in binding are touched only after checking view, because
 * presenter callbacks and delayed posts can arrive after the view is gone. The unit also travels
 * in the args bundle, so the Bundle constructor can rebuild the fragment.
 */
package app.videofiles

import base.getAppComponent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.NotificationType
import com.jalberix.bravaro.presentation.support.views.ItemLayoutManager
import base.BaseFragment
import ed.VideoFilesBinding
import eventlist.CalendarAdapter
import eventlist.CalendarDateListener
import eventlist.EventGroup
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import ij.DownloadFilesController
import app.notification.getNotificationName
import lh.UnitModel
import lh.VideoFile
import lj.TagFilterDialog
import support.ItemClickListener2
import utils.ViewUtils

class VideoFilesFragment : BaseFragment<FilesView, FilesPresenter, FilesViewState>, FilesView, TagFilterDialog.Listener {

    private var calendarAdapter: CalendarAdapter? = null
    private var filesAdapter: FilesAdapter? = null
    private var tag: String? = null
    private var dates: List<EventGroup> = emptyList()
    private val unit: UnitModel?
    private lateinit var binding: VideoFilesBinding

    /**
     * Stores the unit in args under "unit", the same key the Bundle constructor reads back.
     */
    constructor(unit: UnitModel?) {
        this.unit = unit
        args.putParcelable("unit", unit)
    }

    /**
     * A missing value, or one that is not a UnitModel, gives a null unit.
     */
    constructor(args: Bundle) : this(args.getParcelable<Parcelable>("unit") as? UnitModel)

    override fun createPresenter(): FilesPresenter {
        return getAppComponent().videoHistoryPresenter()
    }

    override fun createViewState(): FilesViewState {
        return FilesViewState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        VideoFilesBinding.inflate(inflater, container, false).also { binding = it }

        binding.calendarVideoFiles.let(this::setupCalendar)

        binding.filesRecycler.run {
            // File clicks use unit!!, so a click with a null unit throws.
            filesAdapter = FilesAdapter(this, unit, object : ItemClickListener2<VideoFile> {
                override fun onItemClick(item: VideoFile, v: View, position: Int) {
                    presenter.onFileSelected(unit!!, item)
                }
            })
            layoutManager = LinearLayoutManager(context)
            adapter = filesAdapter
        }

        binding.tagLabel.run {
            text = activity!!.getString(R.string.all_tags)
            // Pushes on the parent controller's router when there is one, otherwise on this
            // fragment's own router; the dialog receives the current tag.
            setOnClickListener {
                (parentController ?: this@VideoFilesFragment).router.pushController(
                        RouterTransaction.with(TagFilterDialog(this@VideoFilesFragment, TagFilterDialog.Mode.MODE_FILES, this@VideoFilesFragment.tag))
                                .pushChangeHandler(FadeChangeHandler(false))
                                .popChangeHandler(FadeChangeHandler(true))
                )
            }
        }

        return binding.root
    }

    override fun filterUnseen(unseen: Boolean) {
        // Does nothing when view is null, so binding is never read in that case.
        view ?: return
        if (unseen) {
            // Filters the adapter's current items down to those with isSeen false; a false
            // argument leaves the list unchanged.
            filesAdapter?.let { it.setItems(it.items.filter { item -> !item.isSeen }) }
        }
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {}
    override fun onSaveViewState(view: View, outState: Bundle) {}

    override fun showFiles(items: List<VideoFile>) {
        hideProgress()
        filesAdapter?.setItems(items)
        scheduleTagLabelUpdate()
    }

    override fun showCalendarDates(dates: List<EventGroup>) {
        // Stores the dates even before the calendar adapter exists, then passes them to the
        // adapter and marks position 0.
        this.dates = dates
        calendarAdapter?.setDates(dates)
        calendarAdapter?.selectPosition(0)
    }

    /**
     * showFiles also calls this, so the progress bar is hidden whenever new items arrive.
     */
    override fun hideProgress() {
        view ?: return
        ViewUtils.hide(binding.progressBar)
    }

    /**
     * A null unit skips loading entirely. The progress bar is shown only when view is non-null.
     */
    override fun onFilesRefreshed(loadCurrent: Boolean) {
        unit?.run {
            if (view != null) {
                ViewUtils.show(binding.progressBar)
            }
            presenter.loadFiles(this)
        }
    }

    override fun onRetry() {
        unit?.run {
            if (view != null) {
                ViewUtils.show(binding.progressBar)
            }
            presenter.loadFiles(this)
        }
    }

    override fun setTagFilter(tag: String) {
        // Keeping the tag in a field lets updateTagLabel and a reopened dialog use it after the
        // adapter has been filtered.
        this.tag = tag
        filesAdapter?.filter?.filter(tag)
        scheduleTagLabelUpdate()
    }

    fun openDownloadFiles() {
        // Needs filesAdapter, which is set in onCreateView. Calling this earlier throws.
        parentController?.router?.pushController(
                RouterTransaction.with(DownloadFilesController(unit, filesAdapter!!.currentItems))
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler(true))
        )
    }

    /**
     * Posts to the main looper 300 ms later. updateTagLabel re-checks view because the view may be
     * gone by then.
     */
    private fun scheduleTagLabelUpdate() {
        Handler(Looper.getMainLooper()).postDelayed({ updateTagLabel() }, 300L)
    }

    private fun setupCalendar(recyclerView: RecyclerView) {
        calendarAdapter = CalendarAdapter(recyclerView, object : CalendarDateListener {
            override fun onDateSelected(calendarDate: EventGroup) {
                view ?: return
                ViewUtils.show(binding.progressBar)
                // Progress is shown before the presenter loads that date; as with file clicks, a
                // null unit throws here.
                presenter.onDateSelected(unit!!, calendarDate)
            }
        })
        recyclerView.run {
            layoutManager = ItemLayoutManager(context)
            adapter = calendarAdapter
        }
        recyclerView.let {
            val helper: SnapHelper = LinearSnapHelper()
            helper.attachToRecyclerView(it)
            it.onFlingListener = helper
            // Pads the first and last dates so that they can be snapped to the center
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val holder = parent.getChildViewHolder(view)
                    val position = holder.bindingAdapterPosition
                    if (position != 0 && position != state.itemCount - 1) return
                    val width = resources!!.getDimension(R.dimen.calendar_element_width).toInt()
                    // With a 1080 px list, 200 px elements and a 20 px margin, this gives 540 -
                    // 100 - 10 = 430 px of padding.
                    val offset = recyclerView.width / 2 - width / 2 - resources!!.getDimension(R.dimen.calendar_element_margin).toInt() / 2
                    // Position 0 takes the offset on its right side and the last item on its left;
                    // when there is one item, only the right side is set.
                    if (position == 0) outRect.right = offset else outRect.left = offset
                }
            })
        }
    }

    private fun updateTagLabel() {
        view ?: return
        // Shows the localized name of the NotificationType whose type equals tag, or the all-tags
        // string when no type matches.
        binding.tagLabel.text = NotificationType.values().firstOrNull { type -> type.type == tag }
                ?.let { getNotificationName(activity!!, it) }
                ?: activity!!.getString(R.string.all_tags)
    }
}
