/*
 * Declares the files screen's presenter: it loads the days that have files, then a chosen day's
 * files, then opens a chosen file with its cameras.
 */
package app.videofiles

import eventlist.EventGroup
import lh.UnitModel
import lh.VideoFile
import mvp.Presenter

interface FilesPresenter : Presenter<FilesView> {
    /** Loads the days that have files; the view then picks one. */
    fun loadFiles(unit: UnitModel)

    fun onDateSelected(unit: UnitModel, date: EventGroup)

    /** Opens the files recorded together with [file], one per camera. */
    fun onFileSelected(unit: UnitModel, file: VideoFile)
}
