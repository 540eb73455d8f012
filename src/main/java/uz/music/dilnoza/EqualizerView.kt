package uz.music.dilnoza

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

/**
 * Three bars that rise and fall, each at its own pace, from the bottom of the view.
 */
class EqualizerView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val bars = List(3) { View(context) }
    private val animators = bars.mapIndexed { i, bar ->
        ObjectAnimator.ofFloat(bar, View.SCALE_Y, REST, 1f).apply {
            // Durations of 300, 430 and 560 ms keep the three bars out of step, since no two
            // periods match.
            duration = 300L + 130L * i
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    init {
        for (bar in bars) {
            bar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
            addView(bar, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { setMargins(2, 0, 2, 0) })
        }
        initViews()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Pivoting at the bottom edge makes each bar grow upward from the floor. The default pivot
        // is the centre, which would grow it both ways.
        bars.forEach { it.pivotY = h.toFloat() }
    }

    /** Stops the bars and puts them at rest. */
    fun initViews() {
        // Cancel first. A running animator would overwrite the resting scale on its next frame.
        animators.forEach { it.cancel() }
        bars.forEach { it.scaleY = REST }
    }

    /** Sets the bars moving, resuming them where they were paused. */
    fun animateBars() {
        // Calling start() on a paused animator would restart it from REST instead of resuming it.
        animators.forEach { if (it.isPaused) it.resume() else it.start() }
    }

    /** Freezes the bars where they are. */
    fun pauseBars() {
        animators.forEach { it.pause() }
    }

    private companion object {
        const val REST = 0.2f
    }
}
