/*
 * Binds the song list to rows and marks one selected row with a tinted card and an equalizer that
 * animates while playing. The host moves the mark with itemChange and toggles the animation with
 * itemPlayPause. Row clicks normally reach the listener. On every even click with an interstitial
 * loaded, the click instead pauses playback if it was playing, records that in MainActivity's
 * shared playAfterAd flag, and shows the ad.
 */
package uz.music.dilnoza

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.RoundedImageView
import uz.music.dilnoza.MainActivity.Companion.countAdClick
import uz.music.dilnoza.MainActivity.Companion.mInterstitialAd
import uz.music.dilnoza.MainActivity.Companion.playAfterAd
import uz.music.dilnoza.MainActivity.Companion.player

class MyAdapter(
    private val listItemMusics: List<Audio>,
    private val mContext: Context
) :
    RecyclerView.Adapter<MyAdapter.ViewHolder>() {
    /**
     * Row 0 is marked before any selection is made.
     */
    private var lastSelectedPosition = 0
    private var listener: OnItemSelectListener? = null
    /**
     * One flag is shared by all rows, but only the row at lastSelectedPosition reads it.
     */
    private var play: Boolean = false
    companion object {
        internal var id = 0
    }
    interface OnItemSelectListener {
        fun onSelect(position: Int)
    }

    fun setItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewTop: View = itemView.findViewById(R.id.viewTop)
        var cv: CardView = itemView.findViewById(R.id.cv)
        var txtTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var txtArtist: TextView = itemView.findViewById(R.id.tvArtistItem)
        var rel: RelativeLayout = itemView.findViewById(R.id.rel)
        var img: RoundedImageView = itemView.findViewById(R.id.im)
        var equalizer: EqualizerView = itemView.findViewById(R.id.equalizerView)
        var tvDuration: TextView = itemView.findViewById(R.id.tvDurationItem)

        init {
            rel.setOnClickListener {
                // Every second click shows the loaded interstitial instead of selecting the item
                countAdClick++
                if (mInterstitialAd.isLoaded && countAdClick % 2 == 0) {
                    // Assumes player is non-null and mContext is a MainActivity. playAfterAd is
                    // true only when this click paused playback.
                    playAfterAd = if (player!!.isPlaying) {
                        (mContext as MainActivity).pause()
                        true
                    } else false
                    mInterstitialAd.show()
                } else {
                    listener?.onSelect(adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_songs, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = listItemMusics[position]
        holder.txtTitle.text = music.title
        holder.txtArtist.text = music.artist
        holder.tvDuration.text = music.time
        if (position == lastSelectedPosition) {
            holder.equalizer.visibility = View.VISIBLE
            if (play) {
                holder.equalizer.initViews()
                holder.equalizer.animateBars()
            } else {
                holder.equalizer.initViews()
                holder.equalizer.animateBars()
                // The bars start and then freeze 20 ms later, so a paused selected row shows still
                // bars instead of none.
                Handler().postDelayed({ holder.equalizer.pauseBars() }, 20)
            }
            holder.cv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary10percent))
        } else {
            // Holders are recycled, so a row that was selected earlier must drop its equalizer
            // state here.
            holder.equalizer.initViews()
            holder.equalizer.visibility = View.INVISIBLE
            holder.cv.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    android.R.color.transparent
                )
            )
        }
        holder.img.setImageResource(music.img)
        // Only the first row hides the top separator.
        holder.viewTop.visibility = if (position == 0) View.GONE else View.VISIBLE

    }

    override fun getItemCount(): Int {
        return listItemMusics.size
    }

    /**
     * Only row pos is rebound. Passing anything other than the selected position changes the flag
     * without a visible effect.
     */
    fun itemPlayPause(pos: Int, play: Boolean) {
        this.play = play
        notifyItemChanged(pos)

    }

    /**
     * Rebinds both rows: moving from 3 to 5 clears row 3 and marks row 5. The same position twice
     * just rebinds it.
     */
    fun itemChange(pos: Int) {
        val oldPosition = lastSelectedPosition
        lastSelectedPosition = pos
        notifyItemChanged(oldPosition)
        notifyItemChanged(lastSelectedPosition)
    }
}
