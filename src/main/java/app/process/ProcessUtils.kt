/*
 * Builds Crashlytics ProcessDetails records for this app's processes. getAppProcesses asks
 * ActivityManager for the running processes, keeps those with the app's uid, and flags as default
 * the one whose name equals the application's process name. getCurrentProcess picks the entry
 * whose pid matches this process's pid. If there is none, it builds a record from the platform
 * process name, with importance 0 and not marked default.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails

object ProcessUtils {

    /**
     * Never marks the process as default, since isDefaultProcess is left at false.
     */
    fun processInfoFor(
        processName: String,
        pid: Int,
        importance: Int
    ): ProcessDetails = buildProcessInfo(processName = processName, pid = pid, importance = importance)

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessDetails = ProcessDetails.builder()
        .setProcessName(processName)
        .setPid(pid)
        .setImportance(importance)
        .setDefaultProcess(isDefaultProcess)
        .build()

    fun getAppProcesses(context: Context): List<ProcessDetails> {
        val appUid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        // A missing service, or one that is not an ActivityManager, gives null here, and the chain
        // below then yields an empty list.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        return activityManager?.runningAppProcesses
            .orEmpty()
            .filterNotNull()
            .filter { it.uid == appUid }
            .map { process ->
                ProcessDetails.builder()
                    .setProcessName(process.processName)
                    .setPid(process.pid)
                    .setImportance(process.importance)
                    .setDefaultProcess(process.processName == defaultProcessName)
                    .build()
            }
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val pid = Process.myPid()
        return getAppProcesses(context).firstOrNull { it.pid == pid }
            ?: buildProcessInfo(processName = currentProcessName(), pid = pid)
    }

    /**
     * Uses Process.myProcessName from API 33 and Application.getProcessName from API 28, and reads
     * no name below that.
     */
    private fun currentProcessName(): String = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
        else -> ""
    }
}
