/*
 * Registers the app's notification channel under an id the caller gives; on Android versions
 * before 8 it does nothing.
 */
package uz.music.dilnoza

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class NotificationChannelSupport {
    /**
     * Channels exist from Android 8 on; creating one that exists again only updates its name.
     */
    fun createNotificationChannel(context: Context, channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance lets this channel's notifications appear without a sound, and the
            // name users see comes from a string resource.
            val channel = NotificationChannel(
                channelId,
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }
}
