/*
 * Exercises MainActivity end to end through its list, panel, player, notification, media session,
 * menu, ads and pushes. Each test starts from the launch state that AppTest sets up. Most checks
 * wait with until before reading the shared player or the screen, because clicks, player events
 * and ad callbacks take effect on later looper tasks. Notification 97 is the playback notification
 * the tests follow. The ad classes used here always fill and post their callbacks to the main
 * looper.
 */
package uz.music.dilnoza

import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.session.MediaSession
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** One test for each thing the app does for its user. */
class JobsTest : AppTest() {
    private val manager get() = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)
    private val highlight get() = ContextCompat.getColor(activity, R.color.primary10percent)
    /**
     * Gives the resource id the view's drawable was created from, so icons are compared by id
     * rather than by pixels.
     */
    private fun icon(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId
    /**
     * Scale of the first of the three equalizer bars in the current track's row; two samples taken
     * apart in time tell moving bars from frozen ones.
     */
    private fun bars() = row(player.currentWindowIndex).equalizer.getChildAt(0).scaleY

    private fun assertPanelShows(index: Int) {
        val audio = MainActivity.list[index]
        // The position is shown one-based, so index 3 reads 4/45.
        assertEquals("${index + 1}/45", text(R.id.tvPosition))
        // Title and artist appear in two pairs of views, and both pairs must match the list entry.
        assertEquals(listOf(audio.title, audio.artist, audio.title, audio.artist),
            listOf(R.id.tvSong, R.id.tvArtist, R.id.tvTitleBottomSong, R.id.tvTitleBottomArtist).map { text(it) })
    }

    @Test
    fun startShowsAllTracksAndTrackOneInThePanel() {
        // The list and the player's playlist hold the same 45 tracks.
        assertEquals(45, MainActivity.recyclerView.adapter!!.itemCount)
        assertEquals(45, player.currentTimeline.windowCount)
        // Launch loads the first track without starting it.
        assertFalse(player.playWhenReady)
        with(row(0)) {
            assertEquals(listOf("Afsona", "Dilnoza Ismiyaminova", "03:24"), listOf(txtTitle, txtArtist, tvDuration).map { it.text.toString() })
            // The current row's card is tinted primary10percent.
            assertEquals(highlight, (cv.background as ColorDrawable).color)
            // Row 0 hides its top view, while row 1 shows its own.
            assertEquals(View.GONE, viewTop.visibility)
            assertEquals(View.VISIBLE, equalizer.visibility)
            assertTrue(img.drawable != null)
        }
        assertEquals(View.VISIBLE, row(1).viewTop.visibility)
        // Only the current row shows its equalizer; the other rows keep it INVISIBLE, so it still
        // takes up space.
        assertEquals(View.INVISIBLE, row(1).equalizer.visibility)
        assertPanelShows(0)
        assertTrue(view<ImageView>(R.id.imgPlayer).drawable != null && view<ImageView>(R.id.imgBottomSheet).drawable != null)
        assertTrue(view<Toolbar>(R.id.toolBar).menu.findItem(R.id.nav_info).isVisible)
    }

    @Test
    fun tappingARowPlaysThatTrackFromItsStart() {
        tap(3)
        // The switch happens inside the click, before any looper step, and playback starts at the
        // beginning of the track, under 100 ms in.
        assertEquals(3, player.currentWindowIndex)
        assertTrue(player.currentPosition < 100)
        until { player.isPlaying }
        // The highlight moves later than the switch, so the test waits for it, and row 0 must lose
        // it.
        until { (row(3).cv.background as ColorDrawable).color == highlight }
        assertNotEquals(highlight, (row(0).cv.background as ColorDrawable).color)
        assertPanelShows(3)
    }

    @Test
    fun topButtonTogglesPlaybackIconCoverAndBars() {
        view<View>(R.id.imgPlayPauseTop).performClick()
        until { player.isPlaying && icon(R.id.imgPlayPauseTop) == R.drawable.ic_pause }
        // Playing turns the button into pause and starts the activity's anim.
        assertTrue(activity.anim!!.isRunning)
        run(100)
        val moving = bars()
        run(50)
        // While playing, two samples taken 50 ms of app time apart must differ.
        assertNotEquals(moving, bars())
        view<View>(R.id.imgPlayPauseTop).performClick()
        until { !player.playWhenReady && icon(R.id.imgPlayPauseTop) == R.drawable.ic_play }
        assertTrue(activity.anim!!.isPaused)
        // Waiting 50 ms before sampling lets the pause settle; after that the bars must hold one
        // height for 100 ms.
        run(50)
        val still = bars()
        run(100)
        assertEquals(still, bars())
    }

    @Test
    fun trackChangeRefreshesThePanelAndRestartsTheCover() {
        val cover = view<View>(R.id.imgPlayer)
        view<View>(R.id.imgPlayPauseTop).performClick()
        until { cover.rotation > 4f }
        // With no action from the test, the player moves to window 1 when the first track ends,
        // and the cover's rotation restarts near zero.
        until { player.currentWindowIndex == 1 && cover.rotation < 2f }
        assertPanelShows(1)
        until { cover.rotation > 4f }
        // The player view's next button moves to track 2 within the click, and the cover's
        // rotation restarts again.
        view<View>(com.google.android.exoplayer2.ui.R.id.exo_next).performClick()
        assertEquals(2, player.currentWindowIndex)
        until { cover.rotation < 2f }
        assertPanelShows(2)
    }

    @Test
    fun notificationFollowsPlaybackOnceStarted() {
        // Nothing is posted before playback starts.
        assertNull(notifications.getNotification(97))
        view<View>(R.id.imgPlayPauseTop).performClick()
        // Playing makes notification 97 ongoing, so the user cannot swipe it away.
        until { notifications.getNotification(97)?.let { it.flags and Notification.FLAG_ONGOING_EVENT != 0 } == true }
        val shown = notifications.getNotification(97)
        // It uses the channel named by notification_channel_idd, and that channel must exist by
        // then.
        assertEquals(activity.getString(R.string.notification_channel_idd), shown.channelId)
        assertTrue(manager.getNotificationChannel(shown.channelId) != null)
        assertEquals("Afsona", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Dilnoza Ismiyaminova", shown.extras.getString(Notification.EXTRA_TEXT))
        // The three actions are checked in order by their titles; the middle one toggles play and
        // pause.
        assertEquals(listOf("Oldingi", "Pauza", "Keyingi"), shown.actions.map { it.title.toString() })
        view<View>(R.id.imgPlayPauseTop).performClick()
        // Pausing keeps the notification but clears the ongoing flag, and the middle action's
        // title changes.
        until { notifications.getNotification(97).flags and Notification.FLAG_ONGOING_EVENT == 0 }
        assertEquals("Ijro etish", notifications.getNotification(97).actions[1].title.toString())
        // Tearing down the activity removes the notification.
        controller.pause().stop().destroy()
        assertNull(notifications.getNotification(97))
    }

    @Test
    fun mediaButtonsReachTheSession() {
        view<View>(R.id.imgPlayPauseTop).performClick()
        // Waiting for the middle title makes sure the playing state has reached the notification
        // before its intents are sent.
        until { notifications.getNotification(97)?.actions?.get(1)?.title == "Pauza" }
        val actions = notifications.getNotification(97).actions
        // The actions' pending intents pause, go to the next track and come back; each result is
        // awaited because it takes effect on a later looper task.
        actions[1].actionIntent.send()
        until { !player.playWhenReady }
        val index = player.currentWindowIndex
        actions[2].actionIntent.send()
        until { player.currentWindowIndex == index + 1 }
        actions[0].actionIntent.send()
        until { player.currentWindowIndex == index }
        // A headset play press goes through the MediaButtonNotification receiver and resumes
        // playback.
        press(KeyEvent.KEYCODE_MEDIA_PLAY)
        until { player.playWhenReady }
        // The session is read before recreate, because the static field may hold the new
        // activity's session afterwards.
        val session = MainActivity.mediaSessionCompat!!.mediaSession as MediaSession
        controller.recreate()
        // After recreate, the old framework session's mCallback is null, so that session has no
        // callback left to deliver buttons to.
        assertNull(MediaSession::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(session))
    }

    @Test
    fun expandingThePanelSwapsTheSmallCoverForDown() {
        val panel = view<SlidingUpPanelLayout>(R.id.slidingLayout)
        panel.panelState = PanelState.EXPANDED
        // computeScroll is called by hand on each step so the panel's slide moves toward its
        // target state.
        until { panel.computeScroll(); view<View>(R.id.imgDown).visibility == View.VISIBLE }
        // When the panel is expanded, imgDown shows and the small bottom cover is GONE; collapsing
        // swaps them back.
        assertEquals(View.GONE, view<View>(R.id.imgBottomSheet).visibility)
        panel.panelState = PanelState.COLLAPSED
        until { panel.computeScroll(); view<View>(R.id.imgBottomSheet).visibility == View.VISIBLE }
        assertEquals(View.GONE, view<View>(R.id.imgDown).visibility)
    }

    @Test
    fun menuOpensInfoRateAndShare() {
        val menu = view<Toolbar>(R.id.toolBar).menu
        menu.performIdentifierAction(R.id.nav_info, 0)
        // The started intent is replayed into a real InfoActivity to check that the screen it
        // opens shows the app name first.
        val info = Robolectric.buildActivity(InfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val content = info.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(activity.getString(R.string.app_name), (content.getChildAt(0) as TextView).text.toString())
        menu.performIdentifierAction(R.id.nav_rate, 0)
        // Rating opens the store's market link for the app's own package.
        assertEquals("market://details?id=uz.music.dilnoza", shadowOf(activity).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.nav_share, 0)
        // Sharing starts a chooser, and the intent it wraps carries the store page as plain text.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("https://play.google.com/store/apps/details?id=uz.music.dilnoza", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun everySecondTapShowsTheInterstitialWhileOneIsLoaded() {
        assertEquals(View.VISIBLE, view<View>(R.id.adView).visibility)
        tap(1)
        // The first tap plays the track, and the wait also gives the interstitial's posted load
        // time to complete.
        until { player.isPlaying }
        tap(3)
        // The second tap, with an interstitial loaded, pauses playback and stays on the old track;
        // playback resumes once the ad reports it has closed.
        assertFalse(player.playWhenReady)
        assertNotEquals(3, player.currentWindowIndex)
        until { player.playWhenReady }
        tap(2)
        assertEquals(2, player.currentWindowIndex)
        // This is an even tap too, but no looper task has run since the close, so no interstitial
        // has loaded again and the track changes at once.
        tap(0)
        assertEquals(0, player.currentWindowIndex)
    }

    @Test
    fun backShowsTheNativeAdExitDialogAndExitReleasesThePlayer() {
        view<View>(R.id.imgPlayPauseTop).performClick()
        // Playing and then pausing leaves a notification behind, so the final check shows that
        // exiting removes it.
        until { notifications.getNotification(97) != null }
        view<View>(R.id.imgPlayPauseTop).performClick()
        until { !player.isPlaying }
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        // The exit dialog carries the loaded native ad in its cardAd card.
        assertTrue(dialog.findViewById<CardView>(R.id.cardAd).getChildAt(0) is UnifiedNativeAdView)
        dialog.findViewById<View>(R.id.tvExit).performClick()
        // Exit finishes the activity, releases and clears the static player, and cancels every
        // notification.
        assertTrue(activity.isFinishing)
        assertNull(MainActivity.player)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun launchRemembersThePushTopicSubscription() {
        // Launch subscribes to the push topic and records the success in prefs fcmm.
        assertTrue(activity.getSharedPreferences("fcmm", Context.MODE_PRIVATE).getBoolean("subscribed", false))
    }

    @Test
    fun pushedPromoOpensTheExitDialog() {
        push("package", "uz.music.yangi")
        // The service has stored the promo before the dialog reads it.
        assertEquals("uz.music.yangi", activity.getSharedPreferences("app", Context.MODE_PRIVATE).getString("app_url", ""))
        activity.onBackPressed()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the promo's title, message and bottom title.
        assertEquals(listOf("Yangi ilova", "Sinab ko'ring", "Bepul"),
            listOf(R.id.tvAppNameExitDialog, R.id.tvAppDescExitDialog, R.id.bottom_title).map { dialog.findViewById<TextView>(it).text.toString() })
    }
}
