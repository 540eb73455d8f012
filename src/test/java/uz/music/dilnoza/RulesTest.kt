/*
 * Checks the edge cases behind the user-facing behaviour: the playlist's ends and shuffle reached
 * through media buttons, the OK action for each promo type, the back key with the panel expanded
 * or no exit ad, and rating when no store app can open the link. Each case runs from the launch
 * state that AppTest sets up.
 */
package uz.music.dilnoza

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules and branches that those things rest on. */
class RulesTest : AppTest() {
    @Test
    fun nextStopsAtTheLastTrackPreviousAtTheFirstAndShuffleJumpsAnywhere() {
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        run(100)
        // Previous on the first track stays there, and next on index 44, the last of 0..44, stays
        // too, so the list does not wrap around.
        assertEquals(0, player.currentWindowIndex)
        player.seekTo(44, 0)
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
        run(100)
        assertEquals(44, player.currentWindowIndex)
        player.shuffleModeEnabled = true
        val picked = (1..5).map {
            player.seekTo(44, 0)
            press(KeyEvent.KEYCODE_MEDIA_NEXT)
            run(100)
            player.currentWindowIndex
        }
        // With shuffle on, next from 44 may land anywhere; only one of the five tries has to leave
        // 44, so a single try that stays does not fail the test.
        assertTrue("$picked", picked.all { it in 0..44 } && picked.any { it != 44 })
    }

    @Test
    fun promoOkOpensByTypeAndCancelExits() {
        val prefs = activity.getSharedPreferences("app", Context.MODE_PRIVATE)
        // Each promo type plus a blank one is pushed afresh, because OK clears the stored promo.
        for ((type, url) in listOf("package" to "uz.music.yangi", "url" to "https://dilnoza.uz", "" to "x")) {
            push(type, url)
            activity.onBackPressed()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOK).performClick()
            val opened = shadowOf(activity).nextStartedActivity
            when (type) {
                "package" -> assertEquals("market://details?id=uz.music.yangi", opened.dataString)
                "url" -> assertEquals(Intent.ACTION_VIEW to "https://dilnoza.uz", opened.action to opened.dataString)
                else -> assertEquals(MainActivity::class.java.name, opened.component!!.className)
            }
            // getString defaults to null here, so an empty string means the app overwrote the
            // pushed title rather than removing the key.
            assertEquals("", prefs.getString("title", null))
        }
        push("url", "https://dilnoza.uz")
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        // Cancel also clears the promo, but it exits the app and releases the player.
        assertEquals("", prefs.getString("title", null))
        assertTrue(activity.isFinishing)
        assertNull(MainActivity.player)
    }

    @Test
    fun backWithThePanelExpandedShowsTheInterstitialElseCollapses() {
        val panel = view<SlidingUpPanelLayout>(R.id.slidingLayout)
        panel.panelState = PanelState.EXPANDED
        // Waits for the panel to settle in the expanded state before playing.
        until { panel.computeScroll(); panel.panelState == PanelState.EXPANDED }
        view<View>(R.id.imgPlayPauseTop).performClick()
        until { player.isPlaying }
        activity.onBackPressed()
        // Back with the panel expanded shows the interstitial: playback pauses, resumes when the
        // ad closes, and the panel stays expanded.
        assertFalse(player.playWhenReady)
        until { player.playWhenReady }
        assertEquals(PanelState.EXPANDED, panel.panelState)
        // No looper step has run since the close, so no interstitial is loaded, and this back
        // collapses the panel instead.
        activity.onBackPressed()
        until { panel.computeScroll(); panel.panelState == PanelState.COLLAPSED }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun exitAdDialogCancelStaysAndWithoutAnAdBackExits() {
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        // Cancel only dismisses the dialog; the activity and the player stay.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing)
        assertNotNull(MainActivity.player)
        // With no native ad, back skips the dialog and exits at once.
        MainActivity.nativeAd = null
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertNull(MainActivity.player)
    }

    @Test
    fun rateFallsBackToTheWebPageWithoutAStoreApp() {
        val page = "https://play.google.com/store/apps/details?id=uz.music.dilnoza"
        // Makes startActivity throw when no activity resolves the intent; only the web page has a
        // resolving entry, so the market link fails and the app falls back to the page.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        view<Toolbar>(R.id.toolBar).menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals(page, shadowOf(activity).nextStartedActivity.dataString)
    }
}
