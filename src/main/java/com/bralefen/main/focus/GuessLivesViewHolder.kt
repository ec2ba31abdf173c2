/*
 * Shows one guess-like live entry as a grid cover laid over a muted player that plays once. bind
 * sets the entry and resets the cover, play starts the stream of the bound feed, and stop halts it
 * and restores the cover. When rendering starts, the cover fades out over 500 ms and is hidden at
 * the end. Buffering stop hides the cover, and a view reset shows it. A tap on the player or the
 * cover notifies the listener and opens the focus screen for the feed's realFeed at the adapter
 * position.
 */
package com.bralefen.main.focus

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.play.BralefenPlayView
import com.bralefen.staggeredfeed.createFeedGridViewModel
import com.bralefen.staggeredfeed.toFeedItem
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.ActivityJumpUtils
import com.kailintv.xiaotuailiao.R

class GuessLivesViewHolder(view: CardView, listner: Listener) : GuessLikeViewHolder(view) {

    interface Listener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Fades the cover from opaque to transparent. It starts on render start, and bind and stop
     * cancel it; a cancel leaves the cover visible and opaque.
     */
    var alphaAnimator:Animator? = null
        private set

    var lives: GuessLikeItem.Lives? = null
        private set

    private val gridViewHolder: FeedGridViewHolder
    val playView: BralefenPlayView
    val coverLayout: ConstraintLayout

    companion object {
        fun create(parent: ViewGroup, listener: Listener): GuessLivesViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.ta, parent, false) as CardView
            return GuessLivesViewHolder(view, listener)
        }
    }

    init {
        coverLayout = view.findViewById(R.id.ab5)
        playView = view.findViewById(R.id.b5q)
        playView.setMute(true)
        playView.setLooping(false)
        playView.setVideoScaleMode(0)

        // Does nothing until an entry is bound. Otherwise it notifies the listener, opens the
        // focus screen and logs the click event; the cover's click handler below does the same but
        // does not log.
        playView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v == null) {
                    return
                }
                val item = lives
                if (item != null) {
                    val feed = item.liveFeed
                    val adapterPosition = adapterPosition
                    listner.onItemClick(v, adapterPosition)
                    val realFeed = feed.realFeed
                    ActivityJumpUtils.jumpFocuse("猜你喜欢", "", realFeed, v.context, GuessLikeFragment.listTag(), GuessLikeFragment.listTag(), adapterPosition, "follow", adapterPosition)
                    EventAgentWrapper.onEvent(v.context, "click_living_guess_hobby_event")
                }
            }
        })

        playView.setOnPlayStateListener(object : BralefenPlayView.OnPlayStateListener {
            override fun onBufferingStart() {

            }

            override fun onBufferingStop() {
                // Hides the cover as soon as buffering ends, even if the fade has not run or
                // finished.
                coverLayout.visibility = View.GONE
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {

            }

            override fun onProgress(cur: Int, total: Int) {

            }

            override fun onError(framework_err: Int, impl_err: Int) {

            }

            override fun onRenderStart() {
                alphaAnimator?.start()
            }

            override fun onPrepared() {

            }

            override fun onCompletion() {

            }

        })

        playView.setOnViewStateListener(object : BralefenPlayView.OnViewStateListener{
            override fun onViewReset() {
                // A reset of the player view brings the cover back fully opaque.
                coverLayout.visibility = View.VISIBLE
                coverLayout.alpha = 1.0f
            }
        })

        alphaAnimator = ObjectAnimator.ofFloat(coverLayout, View.ALPHA, 1.0f, 0.0f).apply {
            duration = 500
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // Restores alpha after hiding, so showing the cover again needs only a visibility
                // change.
                override fun onAnimationEnd(animation: Animator?) {
                    coverLayout.visibility = View.GONE
                    coverLayout.alpha = 1.0f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    coverLayout.visibility = View.VISIBLE
                    coverLayout.alpha = 1.0f
                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
        }

        // The grid holder draws the feed's cover inside coverLayout and forwards its clicks here.
        gridViewHolder = createFeedGridViewHolder(coverLayout) {
            onClick {
                val item = lives
                if (item != null) {
                    val feed = item.liveFeed
                    val adapterPosition = adapterPosition
                    listner.onItemClick(it, adapterPosition)
                    val realFeed = feed.realFeed
                    ActivityJumpUtils.jumpFocuse("猜你喜欢", "", realFeed, it.context, GuessLikeFragment.listTag(), GuessLikeFragment.listTag(), adapterPosition, "follow", adapterPosition)
                }
            }
        }
    }

    fun bind(lives: GuessLikeItem.Lives) {
        this.lives = lives
        // Cancel first, so a fade still running from the previous entry cannot hide the new cover.
        alphaAnimator?.cancel()
        coverLayout.alpha = 1.0f
        coverLayout.visibility = View.VISIBLE

        gridViewHolder.bind(createFeedGridViewModel(lives.liveFeed.toFeedItem(), spanCount = 2), false)
    }

    fun play(){
        playView.visibility = View.VISIBLE
        // The player is made visible even when nothing is bound; in that case no source is set and
        // playback does not start.
        val feed = lives?.liveFeed?:return
        playView.setSource(feed.mixSn, feed.relay.mixUsign)
        playView.startPlay()
    }

    fun stop(){
        // Stops playback and puts the cover back in front, opaque, for the next play.
        playView.stopPlay()
        alphaAnimator?.cancel()
        coverLayout.alpha = 1.0f
        coverLayout.visibility = View.VISIBLE
    }

    override val item: GuessLikeItem?
        get() = lives
}
