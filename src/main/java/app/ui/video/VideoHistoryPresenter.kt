/*
 * Loads a unit's video files grouped by day through HistoryEventHandler and keeps them in days.
 * Later date and file picks are answered from that list without loading again. attachView only
 * signals the view to refresh. onDateSelected and onFileSelected just read days, so before the
 * first successful load they find no files. Both loads report failure only by hiding the progress.
 */
package app.ui.video

import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.usecase.SessionInfoUseCase
import app.usecase.video.HistoryEventHandler
import app.videofiles.FilesPresenter
import app.videofiles.FilesView
import app.videofiles.VideoFilesFragment2
import app.ui.navigation.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import eventlist.EventGroup
import lh.UnitModel
import lh.VideoFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A unit's video files by date: asks the view for its unit once attached, shows the days that have
 * files and the files of the day picked, and opens the files recorded together with the one tapped
 * in the multi-camera view.
 */
class VideoHistoryPresenter(
    postExecutionThread: PostExecutionThread,
    private val router: Router,
    private val historyEventHandler: HistoryEventHandler,
    @Suppress("UNUSED_PARAMETER") sessionInfoUseCase: SessionInfoUseCase
) : BasePresenter<FilesView>(postExecutionThread), FilesPresenter {

    /**
     * Each pair is one day and its files, in the order getFilesByDate returns them. The whole list
     * is replaced only on a successful load.
     */
    private var days: List<Pair<EventGroup, List<VideoFile>>> = emptyList()

    override fun attachView(view: FilesView) {
        super.attachView(view)
        dispatchView { it.onFilesRefreshed(true) }
    }

    override fun loadFiles(unit: UnitModel) {
        // A unit with no time zone falls back to the device's default, so day boundaries then
        // follow the device.
        historyEventHandler.getFilesByDate(unit.id, unit.timeZone ?: TimeZone.getDefault()).subscribe { result ->
            result.fold({ view?.hideProgress() }, {
                days = it
                view?.showCalendarDates(it.map { day -> day.first })
                // An empty result also clears the file list; otherwise the files stay unshown
                // until a date is picked.
                if (it.isEmpty()) view?.showFiles(emptyList())
            })
        }
    }

    override fun onDateSelected(unit: UnitModel, date: EventGroup) {
        // A date not found in days, or a date picked before any load, shows an empty list.
        view?.showFiles(days.firstOrNull { it.first == date }?.second.orEmpty())
    }

    override fun onFileSelected(unit: UnitModel, file: VideoFile) {
        // Marks the tapped object itself, which is the one held in days, so the flag holds for
        // later picks too.
        file.isSeen = true
        // Takes files from every day whose startTime equals the tapped one's, the tapped file
        // included. For example, two cameras' files that both start at 3600 open together.
        val together = days.flatMap { it.second }.filter { it.startTime == file.startTime }
        // startTime is in seconds, hence the multiplication by 1000 for Date. The title uses the
        // unit's time zone when it is set, else the formatter's default.
        val title = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault())
            .apply { unit.timeZone?.let { timeZone = it } }
            .format(Date(file.startTime * 1000))
        // On success the multi-camera view is pushed with a fade in and a reversed fade on the way
        // back.
        historyEventHandler.getFileModels(unit.id, together).subscribe { result ->
            result.fold({ view?.hideProgress() }, { files ->
                router.pushController(
                    RouterTransaction.with(VideoFilesFragment2(unit, title, files))
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler(true))
                )
            })
        }
    }
}
