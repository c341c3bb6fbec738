/*
 * Reads a unit's video files from time 0 up to now, in seconds, and shapes them three ways:
 * grouped by local day for the file list, turned into playback addresses, or laid out as one
 * camera's timeline. Every read passes the server URL as the settings hold it at call time.
 * getFilesByDate and getTimeline each fetch the whole list again; nothing is cached between calls.
 */
package app.usecase.video

import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository
import com.jalberix.bravaro.domain.entities.TimelineSegmentDomain
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import eventlist.EventGroup
import id.call
import lh.VideoFile
import lh.VideoFilesModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A unit's video files by date, the addresses to play a set of them, and a camera's recordings as
 * a timeline. The repository takes the server the unit is on as its last argument.
 */
class HistoryEventHandler(
    private val videoFilesRepository: VideoFilesRepository,
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
) {
    /** The days (in [timeZone]) that have files, the latest first, each with its files by time. */
    fun getFilesByDate(unitId: Long, timeZone: TimeZone) = call {
        // currentTimeMillis / 1000 drops the milliseconds, giving epoch seconds like the files'
        // start times.
        val files = videoFilesRepository.getVideoFiles(0, System.currentTimeMillis() / 1000, unitId, sessionStore.getServerUrl())
        // The formatter uses the same zone as dayStart, so each title names the day it groups. A
        // new formatter is made on each call.
        val title = SimpleDateFormat("MMM dd", Locale.getDefault()).apply { this.timeZone = timeZone }
        // Sorting first keeps each day's files in start order through groupBy. The reverse-sorted
        // map then puts the latest day first. Files at 23:30 and at 00:10 the next morning, local
        // time, fall under two days, and the later day is listed first.
        files.sortedBy { it.startTime }
            .groupBy { dayStart(it.startTime, timeZone) }
            .toSortedMap(reverseOrder())
            .map { (day, dayFiles) ->
                EventGroup(day, title.format(Date(day * 1000))) to
                    dayFiles.map { VideoFile(it.name, it.channel, it.startTime, it.duration, it.tags, url = it.url) }
            }
    }

    fun getFileModels(unitId: Long, files: List<VideoFile>) = call {
        files.map {
            // One repository call per file, in list order, each with that file's start time and
            // channel.
            val url = videoFilesRepository.getVideoFileUrl(it.startTime, unitId, it.channel, sessionStore.getServerUrl())
            VideoFilesModel(url, it.channel, it.startTime, it.duration)
        }
    }

    /**
     * The recordings of the unit's camera [channel] as one timeline: from the start of the first to
     * the end of the last, a segment each. Fails when the camera has none.
     */
    fun getTimeline(unitId: Long, channel: Int) = call {
        // Only the requested camera's files, sorted by start. Each segment ends at start plus
        // duration: start 1000 with duration 300 ends at 1300.
        val segments = videoFilesRepository.getVideoFiles(0, System.currentTimeMillis() / 1000, unitId, sessionStore.getServerUrl())
            .filter { it.channel == channel }.sortedBy { it.startTime }
            .map { TimelineSegmentDomain(it.startTime, it.startTime + it.duration) }
        // first() throws NoSuchElementException when the camera has no files, and that exception
        // is how the call fails. The end is the greatest segment end, which an earlier, longer
        // file can set. The first start is passed twice.
        VideoTimelineDomain(segments.first().startTime, segments.first().startTime, segments.maxOf { it.endTime }, segments)
    }

    /**
     * Returns midnight, in timeZone, of the day holding time. Input and output are epoch seconds,
     * while Calendar works in milliseconds.
     */
    private fun dayStart(time: Long, timeZone: TimeZone): Long = Calendar.getInstance(timeZone).run {
        timeInMillis = time * 1000
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        timeInMillis / 1000
    }
}
