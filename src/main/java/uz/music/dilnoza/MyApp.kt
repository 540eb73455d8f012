/*
 * Stores the application context in a companion field when the app starts; reading it before
 * onCreate throws.
 */
package uz.music.dilnoza

import android.app.Application
import android.content.Context

class MyApp : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
