/*
 * Builds an email intent for user feedback whose mailto address carries a subject of the app name
 * plus version and a body of device details. createFeedbackIntent starts the body with two
 * newlines and then has appendDeviceInfo add the application, Android version, device and optional
 * user-name lines. It passes false for includeServer, so the server line is never added on this
 * path. Both the subject and the body get the version from getVersionName, which returns a fixed
 * text instead of throwing.
 */
package app.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.fleetlogix.quantum.R
import dc.AppInfo
import app.config.ServerConfig

// Helper to create feedback emails with pre-populated information
// about the user's device.
class FeedbackEmailHelper protected constructor() {
    companion object {
        fun createFeedbackIntent(
            context: Context,
            userName: String?
        ): Intent {
            // The two leading newlines leave empty lines at the top of the body, above the device
            // details.
            val email = StringBuilder("\n\n")
            val emailSubject = "${context.getString(R.string.app_name)} for Android"

            email.appendDeviceInfo(context, userName, false)
            return Intent(Intent.ACTION_SENDTO).apply {
                // Subject and body are each URI-encoded so that spaces, colons and newlines
                // survive inside the mailto query string.
                data = Uri.parse("mailto:${Uri.encode("helpdesk@company.example")}?subject=${Uri.encode("$emailSubject: ${context.getVersionName()}")}&body=${Uri.encode(email.toString())}")
            }
        }

        /**
         * Returns "unknown version" if the package lookup throws or finds no version, so the
         * subject and body can always be built.
         */
        private fun Context.getVersionName(): String = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "unknown version"
        } catch (e: Exception) {
            e.printStackTrace()
            "unknown version"
        }

        private fun StringBuilder.appendDeviceInfo(context: Context, userName: String?, includeServer: Boolean) {
            // If reading the package name fails, the error is printed and the application line is
            // built without it, so the body is still produced.
            val packageName: String = try {
                context.packageName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            // trimIndent strips the shared indentation and the blank first and last lines; a
            // user-name or server entry that is skipped still leaves an empty line behind.
            val appendValue = """
                ${context.getString(R.string.application)} - ${context.getString(R.string.app_name)} ${context.getVersionName()} $packageName
                                    
                ${context.getString(R.string.android_version)} - ${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})
                                    
                ${context.getString(R.string.device)} - ${Build.MANUFACTURER} ${Build.MODEL} ${Build.DEVICE}
                
                ${if (userName != null) "${context.getString(R.string.user_name)} - $userName" else ""}
               
                ${if (includeServer) "${context.getString(R.string.server)} - ${ServerConfig.baseUrl()}(${AppInfo.getServerLabel()})" else ""}

                """.trimIndent()

            append(appendValue)
        }
    }
}
