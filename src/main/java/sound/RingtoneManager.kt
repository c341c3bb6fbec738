/*
 * Previews notification sounds, holding at most one playing system ringtone in [playing] so that
 * the next choice or a call to stop can end it.
 */
package sound

import android.content.Context
import android.media.Ringtone as SystemRingtone
import model.Ringtone

/**
 * Plays a preview of the sound chosen for push notifications: the system's notification sound
 * for DEFAULT, nothing for SILENT. A new choice stops the previous preview.
 */
class RingtoneManager(private val context: Context) {
    private var playing: SystemRingtone? = null

    fun select(ringtone: Ringtone) {
        // Stopping first means any choice other than DEFAULT leaves silence rather than the
        // previous sound still playing.
        stop()
        if (ringtone == Ringtone.DEFAULT) {
            val uri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)
            playing = android.media.RingtoneManager.getRingtone(context, uri)?.apply { play() }
        }
    }

    fun stop() {
        playing?.stop()
        playing = null
    }
}
