/*
 * Copies five data fields of each incoming push into shared preferences and saves them in one
 * batched write.
 */
package uz.music.dilnoza

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Stores a push message's promo in prefs "app", where MainActivity.onBackPressed reads it.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val editor = getSharedPreferences("app", Context.MODE_PRIVATE).edit()
        for (key in listOf("title", "message", "bottom_title", "app_url", "type")) {
            // A key the push lacks is stored as an empty string, so no field of an earlier promo
            // survives a newer push.
            editor.putString(key, remoteMessage.data[key] ?: "")
        }
        editor.apply()
    }
}
