/*
 * The files travel in the args as an ArrayList, so the Bundle constructor can build the controller
 * again; getSerializable needs VideoFile to be serializable. The view has one checkbox per file,
 * all ticked at first, then a button. A tap on the button pairs files with boxes by position,
 * gives each ticked file that has a url to DownloadManager, to be saved under its name in the
 * public Downloads folder, and then pops the controller.
 */
package ij

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import com.bluelinelabs.conductor.Controller
import com.fleetlogix.quantum.R
import lh.UnitModel
import lh.VideoFile
import java.util.ArrayList

/** Lists the files shown and downloads those ticked (the ones with an address) to Downloads. */
class DownloadFilesController : Controller {

    /**
     * Only the files go into the bundle; unit is not kept.
     */
    constructor(@Suppress("UNUSED_PARAMETER") unit: UnitModel?, files: List<VideoFile>) :
        super(bundleOf(KEY_FILES to ArrayList(files)))

    constructor(args: Bundle) : super(args)

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val files: List<VideoFile> get() = args.getSerializable(KEY_FILES) as? ArrayList<VideoFile> ?: emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // boxes follow the order of files, which the zip below relies on.
        val boxes = files.map { file -> CheckBox(context).apply { text = file.name; isChecked = true }.also(list::addView) }
        list.addView(Button(context).apply {
            setText(R.string.video_download)
            setOnClickListener {
                val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // For example, with files a, b and c, b unticked and c without a url, only a is
                // downloaded.
                files.zip(boxes).filter { (file, box) -> box.isChecked && file.url != null }.forEach { (file, _) ->
                    manager.enqueue(
                        DownloadManager.Request(Uri.parse(file.url))
                            .setTitle(file.name)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file.name)
                    )
                }
                // The controller closes as soon as the downloads are queued; DownloadManager
                // carries them on.
                router.popController(this@DownloadFilesController)
            }
        })
        return ScrollView(context).apply {
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(list)
        }
    }

    private companion object {
        const val KEY_FILES = "DownloadFilesController.files"
    }
}
