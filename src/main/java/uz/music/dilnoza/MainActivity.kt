/*
 * Plays a fixed list of bundled audio assets through one ExoPlayer instance and keeps a track
 * list, a sliding player panel, a MediaSession and a media notification in step with it. onCreate
 * builds the session, then the player with every track concatenated into one source, then the
 * views, ads and messaging topic. Player events go to ComponentListener, which updates labels, the
 * list highlight, the rotating cover, the session state and the notification. Notification buttons
 * and media keys reach MediaCallback through the session and end in play(), pause() or a seek. The
 * player, track list and session live in the companion object; releasePlayer and onDestroy clear
 * them, after which the nullable calls that use them do nothing.
 */
package uz.music.dilnoza

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import kotlin.random.Random

/**
 * Implements the adapter's selection callback, so tapping a row in the list reaches onSelect and
 * starts that track.
 */
class MainActivity : AppCompatActivity(), MyAdapter.OnItemSelectListener {
    private val TAG = MainActivity::class.java.simpleName
    /**
     * releasePlayer saves position and window here, and onCreate seeks to them before preparing;
     * in a new instance both are 0, so playback opens at the start of the first track.
     */
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private var playWhenReady = true
    lateinit var adapter : MyAdapter
    /**
     * True only after the last state change was "ready and playing"; displayNotification passes it
     * to setOngoing, so a paused notification can be swiped away.
     */
    var ongoing = false
    /**
     * Rotation animator for the cover art, created on first use by playPauseImageView and reused
     * for every later play or pause.
     */
    var anim: ObjectAnimator? = null
    /**
     * Last settled panel state that was handled, so onPanelStateChanged runs the swap animations
     * once per real transition and not again for a repeated state.
     */
    var panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    /**
     * Set on each position jump, such as a track change, and read by the next ready state so the
     * cover rotation restarts at 0°; only the playing branch clears it.
     */
    var startFromZero = false
    private lateinit var notificationManager: NotificationManager
    private val BANDWIDTH_METER = DefaultBandwidthMeter()

    /**
     * Static so the nested receiver and other code can reach the player, list and session without
     * an activity reference; each onCreate assigns them again.
     */
    companion object {
        lateinit var recyclerView: RecyclerView
        var player : SimpleExoPlayer? = null
        lateinit var list : List<Audio>
        lateinit var mInterstitialAd : InterstitialAd
        var countAdClick = 0
        // Set by onBackPressed just before the interstitial is shown and read in onAdClosed, so
        // playback resumes only if the ad interrupted it.
        var playAfterAd = false
        var mediaSessionCompat: MediaSessionCompat? = null
        var mediaPlaybackState: PlaybackStateCompat.Builder? = null
        // Filled by the native ad loader; the exit dialog with an ad is offered only when this is
        // non-null and the loader has finished.
        var nativeAd : UnifiedNativeAd? = null
        lateinit var adLoader: AdLoader
    }

    /**
     * Receives transport commands from the session, such as notification buttons and headset keys,
     * and turns them into play(), pause() or seeks on the shared player.
     */
    inner class MediaCallback : MediaSessionCompat.Callback() {
        override fun onPause() {
            super.onPause()
            pause()
        }

        override fun onPlay() {
            super.onPlay()
            play()
        }

        override fun onSkipToNext() {
            super.onSkipToNext()
            player?.let {
                if (it.shuffleModeEnabled){
                    // Shuffle picks any index in [0, list.size); with 5 tracks nextInt(0, 5) gives
                    // 0..4, so the current track can be chosen again.
                    it.seekTo(Random.nextInt(0,list.size),0)
                }else{
                    // Without shuffle, next stops at the last index: with 5 tracks, index 4 does
                    // nothing here, although the player itself wraps at the end because of
                    // REPEAT_MODE_ALL.
                    if (it.currentWindowIndex<list.size-1){
                        it.seekTo(it.currentWindowIndex+1, 0)
                    }
                }
            }
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            player?.let {
                // Previous does nothing on the first track (index 0) and always seeks to the start
                // of the earlier track.
                if (it.currentWindowIndex>0){
                    it.seekTo(it.currentWindowIndex-1, 0)
                }
            }
        }
    }

    /**
     * A single object is registered as both the event listener and the analytics listener in
     * onCreate, and releasePlayer removes it from both before the player is released.
     */
    inner class ComponentListener : Player.EventListener, AnalyticsListener {

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

        }

        /**
         * ongoing is reset on every change. Ready with playWhenReady true takes the playing
         * branch, and ready without it takes the paused branch. Buffering, idle and ended states
         * change neither, but still republish whatever state the builder last held.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            ongoing = false
            if (playbackState == Player.STATE_READY && playWhenReady){
                // Stores the content position with speed 1f, so session clients can extrapolate
                // progress from this snapshot.
                mediaPlaybackState?.setState(PlaybackStateCompat.STATE_PLAYING, player!!.contentPosition, 1f)
                findViewById<ImageView>(R.id.imgPlayPauseTop).setImageResource(R.drawable.ic_pause)
                ongoing = true
                // startFromZero is passed before being cleared, so a track change restarts the
                // rotation at 0° while a resume continues from the current angle.
                playPauseImageView(true, startFromZero)
                startFromZero = false
                adapter.itemPlayPause(player!!.currentWindowIndex, true)
                // Counts entries into the playing state. Because the app opens with playWhenReady
                // false, the first ready state takes the paused branch with this still 0, so no
                // notification appears until something has played.
                countPlayPause++
                Log.d("ttttt", "1")
            }else if(playbackState == Player.STATE_READY){
                mediaPlaybackState?.setState(PlaybackStateCompat.STATE_PAUSED, player!!.contentPosition, 1f)
                findViewById<ImageView>(R.id.imgPlayPauseTop).setImageResource(R.drawable.ic_play)
                playPauseImageView(false, startFromZero)
                adapter.itemPlayPause(player!!.currentWindowIndex, false)
                Log.d("ttttt", "2")
            }
            // Once anything has played, every later state change pushes the builder's state to the
            // session and rebuilds the notification with the current ongoing flag.
            if (countPlayPause>0){
                mediaSessionCompat?.setPlaybackState(mediaPlaybackState?.build())
                mediaPlaybackState?.let {
                    displayNotification(it.build(), ongoing)
                }
            }
        }

        /**
         * Called by the player when the position jumps, for example on an automatic advance, a
         * list tap or a skip. The labels are read by window index, so at window 2 of 10 tracks the
         * counter shows "3/10".
         */
        override fun onPositionDiscontinuity(reason: Int) {
            startFromZero = true
            findViewById<TextView>(R.id.tvPosition).text = "${player!!.currentWindowIndex+1}/${list.size}"
            findViewById<TextView>(R.id.tvSong).text = list[player!!.currentWindowIndex].title
            findViewById<TextView>(R.id.tvArtist).text = list[player!!.currentWindowIndex].artist
            findViewById<TextView>(R.id.tvTitleBottomSong).text = list[player!!.currentWindowIndex].title
            findViewById<TextView>(R.id.tvTitleBottomArtist).text = list[player!!.currentWindowIndex].artist
            findViewById<RoundedImageView>(R.id.imgBottomSheet).setImageResource(list[player!!.currentWindowIndex].img)
            findViewById<RoundedImageView>(R.id.imgPlayer).setImageResource(list[player!!.currentWindowIndex].img)
            // Moves the adapter's highlight to the new track and scrolls the list so that row is
            // in view.
            adapter.itemChange(player!!.currentWindowIndex)
            findViewById<RecyclerView>(R.id.recMain).smoothScrollToPosition(player!!.currentWindowIndex)
        }

    }

    private lateinit var componentListener: ComponentListener

    /**
     * Order matters here: the session and its state builder exist before the listener is attached,
     * so the first player callback can publish state. The player is seeked and then prepared, and
     * the views are filled from the current window only after the list is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val context = this
        componentListener = ComponentListener()
        mediaSessionCompat = MediaSessionCompat(context, TAG).also {
            // These flags let the session receive transport controls and media buttons, which are
            // then delivered to MediaCallback.
            it.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS)
        }
        // The advertised actions are play, pause, play/pause, next and previous, which match the
        // callbacks MediaCallback overrides.
        mediaPlaybackState = PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        mediaSessionCompat?.setPlaybackState(mediaPlaybackState!!.build())
        mediaSessionCompat?.setMediaButtonReceiver(null)
        mediaSessionCompat?.setCallback(MediaCallback())
        mediaSessionCompat?.setActive(true)
        val trackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        player = SimpleExoPlayer.Builder(
            context,
            DefaultRenderersFactory(context)
        ).setTrackSelector(DefaultTrackSelector(trackSelectionFactory))
            .setLoadControl(DefaultLoadControl()).build()
        // With repeat-all, the player moves from the last track to the first on its own when a
        // track ends, and the control view's next button wraps as well.
        player?.repeatMode = Player.REPEAT_MODE_ALL
        val playerView = findViewById<PlayerControlView>(R.id.playerView)
        playerView.player = player
        // The app opens paused, and the seek restores the saved window and position, which are 0
        // and 0 for a fresh instance.
        player?.playWhenReady = false
        player?.seekTo(currentWindow, playbackPosition)
        // Every track is added to one concatenating source in list order, so list index i equals
        // player window i; every list[player.currentWindowIndex] lookup in this class depends on
        // that.
        val mediaSource = ConcatenatingMediaSource()
        list = audios()
        for (item in list) {
            val uri: Uri = Uri.parse("asset:///${item.path}")
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                MyApp.context,
                resources.getString(R.string.user_agent)
            )
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
            val trackSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri))
            mediaSource.addMediaSource(trackSource)
        }
        // resetPosition and resetState are false, so the seek done before prepare is kept.
        player?.prepare(mediaSource, false, false)
        player?.addListener(componentListener)
        player?.addAnalyticsListener(componentListener)
        // The labels and cover are filled once here for the starting window; later changes come
        // from onPositionDiscontinuity.
        findViewById<TextView>(R.id.tvPosition).text = "${player!!.currentWindowIndex+1}/${list.size}"
        findViewById<TextView>(R.id.tvSong).text = list[player!!.currentWindowIndex].title
        findViewById<TextView>(R.id.tvArtist).text = list[player!!.currentWindowIndex].artist
        findViewById<TextView>(R.id.tvTitleBottomSong).text = list[player!!.currentWindowIndex].title
        findViewById<TextView>(R.id.tvTitleBottomArtist).text = list[player!!.currentWindowIndex].artist
        findViewById<RoundedImageView>(R.id.imgBottomSheet).setImageResource(list[player!!.currentWindowIndex].img)
        findViewById<RoundedImageView>(R.id.imgPlayer).setImageResource(list[player!!.currentWindowIndex].img)
        Log.d("hwhw",player!!.currentTimeline.windowCount.toString())
        findViewById<ImageView>(R.id.imgPlayPauseTop).setOnClickListener {
            player?.let {
                // This inverts playWhenReady, so a tap while buffering pauses too.
                it.playWhenReady = !it.playWhenReady
            }
        }
        findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
            }

            // Only settled changes to EXPANDED or COLLAPSED act; dragging and anchored states
            // leave panelState and the views unchanged.
            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                if (newState != panelState) {
                    if (newState==SlidingUpPanelLayout.PanelState.EXPANDED){
                        panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                        // When expanding, the small cover shrinks to 0 and is then hidden while
                        // the down arrow grows in its place; the top play button shrinks away with
                        // nothing replacing it.
                        scaleView(findViewById<RoundedImageView>(R.id.imgBottomSheet), findViewById<ImageView>(R.id.imgDown),1f,0f)
                        scaleView(findViewById<ImageView>(R.id.imgPlayPauseTop),null, 1f, 0f)
                    }else if(newState==SlidingUpPanelLayout.PanelState.COLLAPSED){
                        panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                        // Collapsing reverses the swap: the arrow shrinks and the cover grows
                        // back, and the top play button scales from 0 to 1.
                        scaleView(findViewById<ImageView>(R.id.imgDown),findViewById<RoundedImageView>(R.id.imgBottomSheet), 1f, 0f)
                        scaleView(findViewById<ImageView>(R.id.imgPlayPauseTop),null, 0f, 1f)
                    }
                }
            }

        })
        recyclerView = findViewById<RecyclerView>(R.id.recMain)
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }
        // The adapter shares the same list, so its positions match player windows; selections come
        // back through onSelect.
        adapter = MyAdapter(list, context).also {
            it.setItemSelectListener(this@MainActivity)
        }
        recyclerView.adapter = adapter
        findViewById<Toolbar>(R.id.toolBar).setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                when(item!!.itemId){
                    R.id.nav_info -> startActivity(Intent(this@MainActivity, InfoActivity::class.java))
                    R.id.nav_rate -> {
                        // The market: scheme opens the store app. If no activity handles it,
                        // ActivityNotFoundException is caught and the web page for the same
                        // package is opened instead.
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this@MainActivity.packageName)))
                        }catch (e: ActivityNotFoundException){
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this@MainActivity.packageName)))
                        }
                    }
                    R.id.nav_share -> {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
                            putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName())
                        }
                        startActivity(Intent.createChooser(shareIntent, "Do'stlarga ulashish"))
                    }
                    R.id.apps -> {

                    }else ->{
                    // Unknown menu ids return false so the toolbar can pass the click on; every
                    // handled id falls through to return true.
                    return false
                }
                }
                return true
            }

        })
        // The banner is made visible only in onAdLoaded, so until an ad fills it keeps the
        // visibility set in the layout.
        MobileAds.initialize(context)
        val adView = findViewById<AdView>(R.id.adView)
        adView.loadAd(AdRequest.Builder().build())
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                adView.visibility = View.VISIBLE
            }
        }
        // The interstitial is requested once here and shown later from onBackPressed when the
        // panel is expanded and the ad has loaded.
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = resources.getString(R.string.mezh1)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener(){
            override fun onAdClosed() {
                super.onAdClosed()
                if (playAfterAd){
                    play()
                }
            }
        }
        // The topic subscription is retried on each launch until one completes successfully and
        // sets "subscribed" in these preferences; a failed task leaves the flag false.
        val sp = getSharedPreferences("fcmm", Context.MODE_PRIVATE)
        if (!sp.getBoolean("subscribed",false)){
            FirebaseAnalytics.getInstance(context)
            FirebaseMessaging.getInstance().subscribeToTopic(resources.getString(R.string.fcm))
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful){
                            val editor = sp.edit()
                            editor.putBoolean("subscribed",true)
                            editor.apply()
                        }
                    }
                })
        }
        // A native ad is fetched ahead of time for the exit dialog; the callback only stores it in
        // the companion field.
        val adLoaderBuilder = AdLoader.Builder(context, resources.getString(R.string.native_ad1))
        adLoaderBuilder.forUnifiedNativeAd {unifiedNativeAd ->
            nativeAd = unifiedNativeAd
        }
        adLoader = adLoaderBuilder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Scales v from startScale to endScale about its center over 200 ms. If v2 is given, v becomes
     * GONE when the animation ends, and v2 becomes visible and scales the opposite way, so (cover,
     * arrow, 1, 0) shrinks the cover and then grows the arrow from 0 to 1.
     */
    fun scaleView(v: View, v2 : View? = null, startScale: Float, endScale: Float) {
        val anim = ScaleAnimation(
            startScale, endScale,  // Start and end values for the X axis scaling
            startScale, endScale,  // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0.5f,  // Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 0.5f
        ) // Pivot point of Y scaling
        anim.fillAfter = true // Needed to keep the result of the animation
        anim.duration = 200
        if (v2!=null){
            anim.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    v.visibility = View.GONE
                    v2.visibility = View.VISIBLE
                    val anim2 = ScaleAnimation(
                        endScale, startScale,  // Start and end values for the X axis scaling
                        endScale, startScale,  // Start and end values for the Y axis scaling
                        Animation.RELATIVE_TO_SELF, 0.5f,  // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ) // Pivot point of Y scaling
                    anim2.fillAfter = true // Needed to keep the result of the animation
                    anim2.duration = 200
                    v2.startAnimation(anim2)
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        }
        v.startAnimation(anim)
    }

    /**
     * Builds the media-style notification for the current track and posts it under a fixed id, so
     * each call replaces the previous one. The channel is set up on every call before posting, and
     * the play/pause action is chosen from the state passed in.
     */
    fun displayNotification(state: PlaybackStateCompat, ongoing: Boolean) {
        val context = this
        val builder =
            NotificationCompat.Builder(context, resources.getString(R.string.notification_channel_idd))
        val notificationChannelSupport = NotificationChannelSupport()
        notificationChannelSupport.createNotificationChannel(
            context,
            resources.getString(R.string.notification_channel_idd)
        )
        val playPauseIcon : Int
        val playPauseTitle : String
        // Any state other than PLAYING, including paused or a state left over from before, shows
        // the play action.
        if (state.state==PlaybackStateCompat.STATE_PLAYING){
            playPauseIcon = R.drawable.exo_notification_pause
            playPauseTitle = getString(R.string.pause)
        }else{
            playPauseIcon = R.drawable.exo_icon_circular_play
            playPauseTitle = getString(R.string.play)
        }
        // Each action sends a media-button broadcast for its key action instead of calling play()
        // or pause() directly, so taps go through the session and end in MediaCallback.
        val actionPlay = NotificationCompat.Action(
            playPauseIcon,
            playPauseTitle,
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)
        )
        val actionPrevious = NotificationCompat.Action(
            R.drawable.exo_notification_previous,
            getString(R.string.previous),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        )
        val actionNext = NotificationCompat.Action(
            R.drawable.exo_notification_next,
            resources.getString(R.string.next),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
        )
        val activityIntent = Intent(context, MainActivity::class.java)
        // Fixed request code 1001 with FLAG_UPDATE_CURRENT reuses one PendingIntent; tapping the
        // notification body opens MainActivity.
        val pendingActivityIntent = PendingIntent.getActivity(context,1001,activityIntent,PendingIntent.FLAG_UPDATE_CURRENT)
        // The large icon is decoded from the current track's image resource on every call, using
        // the same window index as the title and artist.
        val bitmapImg = BitmapFactory.decodeResource(resources, list[player!!.currentWindowIndex].img)
        builder.setContentTitle(list[player!!.currentWindowIndex].title)
            .setContentText(list[player!!.currentWindowIndex].artist)
            .setContentIntent(pendingActivityIntent)
            .setSmallIcon(R.drawable.exo_notification_small_icon)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setLargeIcon(bitmapImg)
            .addAction(actionPrevious)
            .addAction(actionPlay)
            .addAction(actionNext)
            .setOngoing(ongoing)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSessionCompat?.sessionToken)
                .setShowActionsInCompactView(0,1,2))
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 97 stays the same across calls; releasePlayer removes the notification with
        // cancelAll.
        notificationManager.notify(97, builder.build())
    }

    /**
     * Forwards media button broadcasts, including those from the notification actions, to the
     * shared session. That session is null until an activity creates it and after that activity is
     * destroyed, and the transport calls reach MediaCallback only while it exists.
     */
    class MediaButtonNotification() : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            MediaButtonReceiver.handleIntent(
                mediaSessionCompat, intent
            )
        }
    }
    /**
     * Number of times playback has entered the playing state; onPlayerStateChanged publishes to
     * the session and notification only once this is above zero.
     */
    private var countPlayPause = 0

    /**
     * Saves the position and window, detaches the listener so no callbacks arrive during teardown,
     * releases the player and clears the static reference. It is called from onDestroy and the
     * exit paths, so it can run twice; the second call finds player null and does nothing.
     */
    private fun releasePlayer() {
        player?.let {
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            playWhenReady = it.playWhenReady
            it.removeListener(componentListener)
            it.removeAnalyticsListener(componentListener)
            it.release()
            // notificationManager is set only inside displayNotification, so the isInitialized
            // check covers a session in which nothing ever played.
            if (::notificationManager.isInitialized){
                notificationManager.cancelAll()
            }
            player = null
        }
    }

    /**
     * Spins the cover 360° every 20 s, repeating forever at constant speed. When playing, a track
     * change restarts the spin and a resume continues it. When pausing, a track change cancels it
     * and resets the angle to 0°, while a plain pause keeps the current angle.
     */
    fun playPauseImageView(play: Boolean, startFromZero: Boolean){
        if (anim==null){
            val imgPlayer = findViewById<RoundedImageView>(R.id.imgPlayer)
            anim = ObjectAnimator.ofFloat(imgPlayer, View.ROTATION, 0f, 360f).setDuration(20000)
            anim!!.repeatCount = ValueAnimator.INFINITE
            anim!!.interpolator = LinearInterpolator()
        }
        Log.d("hwhw", "$play $startFromZero")
        if (play){
            if (startFromZero){
                if (play){
                    anim?.start()
                }else{
                    anim?.cancel()
                }
            }else{
                // isPaused is true only after pause() on a started animator; an animator that has
                // never started is started, and one that is already running is resumed, which has
                // no effect.
                if (anim!!.isPaused){
                    anim?.resume()
                }else if (!anim!!.isStarted && !anim!!.isRunning){
                    anim?.start()
                }else{
                    anim?.resume()
                }
            }
        }else{
            if (startFromZero){
                anim?.cancel()
                val imgPlayer = findViewById<RoundedImageView>(R.id.imgPlayer)
                // cancel() stops the animator at its current value, so the rotation is reset by
                // hand to show the new cover upright.
                imgPlayer.rotation = 0f
            }else {
                anim?.pause()
            }
        }
    }

    /**
     * play() and pause() only flip playWhenReady; the icon, list highlight, rotation, session
     * state and notification follow through onPlayerStateChanged.
     */
    fun pause(){
        player?.let {
            it.playWhenReady = false
        }
    }

    fun play(){
        player?.let {
            it.playWhenReady = true
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d("testtest", "onStart")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        Log.d("testtest", "onStop")
    }

    /**
     * The player is released first, while the session is still active; the session is then
     * released and cleared so later media-button broadcasts find no session.
     */
    override fun onDestroy() {
        releasePlayer()
        mediaSessionCompat?.release()
        mediaSessionCompat = null
        super.onDestroy()
    }

    /**
     * There are three routes. If the panel is not expanded or anchored, the exit flow runs. If it
     * is open and the interstitial has loaded, the ad is shown. Otherwise, the panel is collapsed.
     */
    override fun onBackPressed() {
        if (findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).panelState!=SlidingUpPanelLayout.PanelState.EXPANDED && findViewById<SlidingUpPanelLayout>(R.id.slidingLayout).panelState!=SlidingUpPanelLayout.PanelState.ANCHORED){
            val pref = getSharedPreferences("app",Context.MODE_PRIVATE)
            // A non-empty "title" in the "app" preferences selects the message dialog. Both of its
            // buttons clear the title, so the dialog appears once for each stored message.
            if (pref.getString("title","")!!.isNotEmpty()){
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                if (dialog.window!=null){
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.setContentView(R.layout.exit_dialog)
                dialog.findViewById<TextView>(R.id.tvAppNameExitDialog).text = pref.getString("title","")
                dialog.findViewById<TextView>(R.id.tvAppDescExitDialog).text = pref.getString("message","")
                dialog.findViewById<TextView>(R.id.bottom_title).text = pref.getString("bottom_title","")
                dialog.findViewById<ImageView>(R.id.btnOK).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val editor = getSharedPreferences("app",Context.MODE_PRIVATE).edit()
                        editor.putString("title","")
                        editor.apply()
                        dialog.dismiss()
                        val url = pref.getString("app_url","")
                        val type = pref.getString("type","")
                        var intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        // type chooses the target: "package" opens the store page for app_url as a
                        // package id, "url" keeps ACTION_VIEW with app_url as its data, and
                        // anything else reopens MainActivity.
                        if (type=="package"){
                            intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$url"))
                        }else if (type=="url"){

                        }else{
                            intent = Intent(this@MainActivity, MainActivity::class.java)
                        }
                        startActivity(intent)
                    }
                })
                dialog.findViewById<ImageView>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val editor = getSharedPreferences("app",Context.MODE_PRIVATE).edit()
                        editor.putString("title","")
                        editor.apply()
                        dialog.dismiss()
                        // Cancel ends the activity: the player is released first, then the default
                        // back handling runs.
                        releasePlayer()
                        super@MainActivity.onBackPressed()
                    }

                })
                dialog.show()
            }else{
                // The exit dialog with an ad is shown only if a native ad has arrived and the
                // loader is idle; otherwise the app exits straight away after releasing the
                // player.
                if (!adLoader.isLoading && nativeAd!=null){
                    val nativeAdView = layoutInflater.inflate(R.layout.ad_view, null)
                    populateNativeAdView(nativeAd!!, nativeAdView as UnifiedNativeAdView)
                    val dialog = Dialog(this)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    if (dialog.window!=null){
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    dialog.setContentView(R.layout.exit_ad_dialog)
                    dialog.findViewById<View>(R.id.tvExit).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                            releasePlayer()
                            super@MainActivity.onBackPressed()
                        }
                    })
                    dialog.findViewById<View>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })
                    dialog.findViewById<CardView>(R.id.cardAd).addView(nativeAdView)
                    dialog.show()
                }else{
                    releasePlayer()
                    super.onBackPressed()
                }
            }
        }else if(mInterstitialAd.isLoaded){
            // Records whether music was playing, so onAdClosed resumes playback only if the ad
            // interrupted it.
            if (player!!.isPlaying){
                pause()
                playAfterAd = true
            }else{
                playAfterAd = false
            }
            mInterstitialAd.show()
        }else{
            // With the panel open and no interstitial ready, back only collapses the panel and
            // does not leave the app.
            val slidingPanelLayout = findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)
            slidingPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    /**
     * The adapter row equals the player window because both come from the same list; the track
     * starts at 0 ms and plays immediately.
     */
    override fun onSelect(position: Int) {
        player?.let {
            it.seekTo(position, 0)
            it.playWhenReady = true
        }
    }
    /**
     * Links each asset view to the ad view, fills the assets, and hides any optional view whose
     * asset is null. setNativeAd is called last, after every asset is in place, to bind the ad to
     * the filled view.
     */
    private fun populateNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.mediaView.setMediaContent(nativeAd.mediaContent) // Populate the Ad view with the Ad assets.
        (adView.headlineView as TextView).text = nativeAd.headline
        // Missing optional assets are made INVISIBLE rather than GONE, so the layout keeps its
        // shape.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            (adView.bodyView as TextView).text = nativeAd.body
        }
        (adView.callToActionView as Button).text = nativeAd.callToAction
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating =
                nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        adView.setNativeAd(nativeAd)
    }
}
