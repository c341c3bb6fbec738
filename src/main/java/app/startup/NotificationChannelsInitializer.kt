/*
 * Registers the high-importance notification channel at start so that pushes posted to CHANNEL_ID
 * have a channel to go to; below Android 8, NotificationManagerCompat does nothing here.
 */
package app.startup

import android.app.Application
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.fleetlogix.quantum.R

/** Creates the app's notification channel, which the pushes are shown in. */
class NotificationChannelsInitializer : AppInitializer {
    override fun init(application: Application) {
        val channel = NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(application.getString(R.string.notifications))
            .build()
        NotificationManagerCompat.from(application).createNotificationChannel(channel)
    }

    companion object {
        /**
         * Notifications must be posted with this same id.
         */
        const val CHANNEL_ID = "notifications"
    }
}
