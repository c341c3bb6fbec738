package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import o9.f0_2.e_2.d_2.a_2.c_2

object ProcessUtils {

    fun processInfoFor(
        processName: String,
        pid: Int,
        importance: Int
    ): c_2 = buildProcessInfo(processName = processName, pid = pid, importance = importance)

    /**
     * Omitted arguments default to 0, 0 and false.
     */
    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): c_2 = c_2.a()
        .e(processName)
        .d(pid)
        .c(importance)
        .b(isDefaultProcess)
        .a()

    /**
     * Keeps only processes with this app's uid. Returns an empty list when ActivityManager is
     * unavailable or reports nothing. isDefaultProcess is true only for the process whose name
     * equals the application's own process name.
     */
    fun getAppProcesses(context: Context): List<c_2> {
        val appUid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        return activityManager?.runningAppProcesses
            .orEmpty()
            .filterNotNull()
            .filter { it.uid == appUid }
            .map { process ->
                c_2.a()
                    .e(process.processName)
                    .d(process.pid)
                    .c(process.importance)
                    .b(process.processName == defaultProcessName)
                    .a()
            }
    }

    fun getCurrentProcess(context: Context): c_2 {
        val pid = Process.myPid()
        // When no listed process matches, builds an entry from the current pid with importance 0
        // and isDefaultProcess false.
        return getAppProcesses(context).firstOrNull { it.c() == pid }
            ?: buildProcessInfo(processName = currentProcessName(), pid = pid)
    }

    /**
     * Below API 28 the name is always empty, and it is also empty when
     * Application.getProcessName() returns null.
     */
    private fun currentProcessName(): String = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
        else -> ""
    }
}
