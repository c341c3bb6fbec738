/*
 * A Conductor screen that renders report tables as plain text lines: a bold caption, an italic
 * header and one line per row, with cells joined by a bar. The title travels in args so that a
 * recreated screen shows it again, and the presenter comes from the activity.
 */
package app.picker

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.BaseController
import databinding.ReportResultBinding
import utils.hide
import utils.show

/**
 * The report built last, under its title: each table with its caption, its header and its rows.
 * Its presenter comes from the activity (the app's [Host]).
 */
class ReportResultController(args: Bundle) : BaseController<ReportResultView, ReportEventsPresenter>(args),
    ReportResultView {

    constructor(title: String) : this(Bundle().apply { putString(TITLE, title) })

    private lateinit var binding: ReportResultBinding

    /** The app's side of the screen: it makes the screen's presenter. */
    interface Host {
        fun reportEventsPresenter(): ReportEventsPresenter
    }

    /**
     * The activity must implement Host, or the cast fails.
     */
    override fun createPresenter(): ReportEventsPresenter = (activity as Host).reportEventsPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = ReportResultBinding.inflate(inflater, container, false)
        binding.toolbar.title = args.getString(TITLE)
        binding.toolbar.setNavigationOnClickListener { router.popController(this) }
        return binding.root
    }

    override fun showTables(tables: List<Triple<String, List<String>, List<List<String>>>>) {
        // Before onCreateView, or after the view is destroyed, binding may not be set, so calls
        // are ignored then.
        if (view == null) return
        binding.noData.hide()
        // Clearing first makes each call replace what was shown instead of appending to it.
        binding.tables.removeAllViews()
        tables.forEach { (caption, header, rows) ->
            addLine(caption).setTypeface(null, Typeface.BOLD)
            // A header of Start and End becomes "Start | End".
            addLine(header.joinToString(CELLS)).setTypeface(null, Typeface.ITALIC)
            rows.forEach { addLine(it.joinToString(CELLS)) }
        }
    }

    override fun showNoData() {
        if (view == null) return
        binding.tables.removeAllViews()
        binding.noData.show()
    }

    /**
     * Each line is a new TextView appended to the tables container.
     */
    private fun addLine(text: String) = TextView(binding.root.context).apply {
        this.text = text
        binding.tables.addView(this)
    }

    private companion object {
        const val TITLE = "title"
        const val CELLS = " | "
    }
}
