/*
 * Declares what the files presenter asks of its screen: dates, files, the unseen filter, the end
 * of loading, reloading and retrying.
 */
package app.videofiles

import eventlist.EventGroup
import lh.VideoFile

/** A unit's video files by date. */
interface FilesView {
    fun filterUnseen(unseen: Boolean)

    fun showFiles(items: List<VideoFile>)

    fun showCalendarDates(dates: List<EventGroup>)

    fun hideProgress()

    /** The files are to be loaded again ([loadCurrent]: those of the date shown). */
    fun onFilesRefreshed(loadCurrent: Boolean)

    fun onRetry()
}
