/*
 * Base for the app's Robolectric tests. Each test begins with a freshly launched MainActivity
 * whose player has reached the ready state, and ends by releasing that player. Tests move time
 * only through until and run, which step the main looper by hand and advance the test clock when
 * no task is due. App time, not wall time, therefore decides when animation frames, ad callbacks
 * and player events arrive. The remaining helpers reach rows, views, media buttons and pushes the
 * way a user or the system would.
 */
package uz.music.dilnoza

import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The host's media session service, which Robolectric lacks: a controller's media button reaches
 * the app's session callback as the system delivers it.
 */
@Implements(MediaController::class)
class MediaSessionService : ShadowMediaController() {
    @Implementation
    protected fun dispatchMediaButtonEvent(keyEvent: KeyEvent): Boolean {
        // Routes to MainActivity's current session whichever controller was called, and throws a
        // NullPointerException if no session has been created yet.
        val session = MainActivity.mediaSessionCompat!!.mediaSession as MediaSession
        val stub = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)
        // Hands the key to the session's binder stub as if a controller in this package had sent
        // it, with pid and uid 0, wrapped in a media button intent.
        stub.javaClass.getMethod("onMediaButtonFromController", String::class.java, Int::class.java, Int::class.java, Intent::class.java)
            .invoke(stub, "uz.music.dilnoza", 0, 0, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent))
        // Reports the button as handled, whatever the session did with it.
        return true
    }
}

/**
 * Launches MainActivity as Android does and waits for the player. Animators repeat forever while
 * playing, so the main looper is run one task at a time rather than idled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionService::class])
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity get() = controller.get()
    val player get() = MainActivity.player!!

    @Before
    fun launch() {
        // The count is static on MainActivity, so without this reset one test's taps would shift
        // the every-second-tap rule in the next test.
        MainActivity.countAdClick = 0
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch does.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        until { player.playbackState == Player.STATE_READY }
    }

    @After
    fun releasePlayer() {
        // Releases the static player so it does not outlive its test; the ?. covers tests that
        // exit the app, which leave the field null.
        MainActivity.player?.release()
    }

    private fun step() {
        val looper = shadowOf(Looper.getMainLooper())
        // When no task is due, moves the test clock 10 ms forward so delayed tasks such as
        // animation frames come due; otherwise it runs exactly one task.
        if (looper.isIdle) ShadowSystemClock.advanceBy(Duration.ofMillis(10)) else looper.runOneTask()
        // The real millisecond gives threads other than the main one, such as the player's
        // playback thread, time to progress between steps.
        Thread.sleep(1)
    }

    fun until(condition: () -> Boolean) {
        // The 20 second limit is wall time, not app time; the final assert turns a timeout into a
        // failure with a message instead of a silent return.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) step()
        assertTrue("condition not reached", condition())
    }

    /** Runs the app for ms of its own time. */
    fun run(ms: Long) {
        // Measured on the app's uptime clock: run(100) from uptime 5000 keeps stepping until the
        // clock reads 5100 or more.
        val end = SystemClock.uptimeMillis() + ms
        until { SystemClock.uptimeMillis() >= end }
    }

    /**
     * Fails when that row has no laid-out view holder, because null cannot be cast to the non-null
     * holder type.
     */
    fun row(position: Int) = MainActivity.recyclerView.findViewHolderForAdapterPosition(position) as MyAdapter.ViewHolder

    fun tap(position: Int) = row(position).rel.performClick()

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun text(id: Int) = view<TextView>(id).text.toString()

    /** A headset's media button. */
    fun press(keyCode: Int) = activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON)
        .setClass(activity, MainActivity.MediaButtonNotification::class.java)
        .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode)))

    /** A promo pushed to the app's messaging service. */
    fun push(type: String, url: String) {
        // The extras use the same keys that the messaging service copies into prefs "app".
        val message = Intent().putExtra("title", "Yangi ilova").putExtra("message", "Sinab ko'ring")
            .putExtra("bottom_title", "Bepul").putExtra("app_url", url).putExtra("type", type)
        // Flags 0 and start id 1 describe a plain first start of the service.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, message).create().startCommand(0, 1)
    }
}
