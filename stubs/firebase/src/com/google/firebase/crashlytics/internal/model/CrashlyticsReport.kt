/*
 * Builds process records like the library's ProcessDetails; unset fields become empty, 0 and false
 * here, where the library's generated builder throws on build.
 */
package com.google.firebase.crashlytics.internal.model

/**
 * Stand-in for Firebase Crashlytics' report model, which no served artifact holds: only the
 * process details that app.process.ProcessUtils builds and reads.
 */
abstract class CrashlyticsReport {
    abstract class Session {
        abstract class Event {
            abstract class Application {
                /** One process of the app: name, pid, importance, and whether it is the default. */
                class ProcessDetails private constructor(
                    val processName: String,
                    val pid: Int,
                    val importance: Int,
                    val isDefaultProcess: Boolean
                ) {
                    class Builder {
                        private var processName = ""
                        private var pid = 0
                        private var importance = 0
                        private var defaultProcess = false

                        fun setProcessName(name: String) = apply { processName = name }
                        fun setPid(pid: Int) = apply { this.pid = pid }
                        fun setImportance(importance: Int) = apply { this.importance = importance }
                        fun setDefaultProcess(default: Boolean) = apply { defaultProcess = default }
                        fun build() = ProcessDetails(processName, pid, importance, defaultProcess)
                    }

                    companion object {
                        @JvmStatic
                        fun builder() = Builder()
                    }
                }
            }
        }
    }
}
