/*
 * Shows a square cover image for one grid cell and can host a BralefenPlayView in its play
 * container for an in-list preview. bind stores the source identifiers and resets the cover.
 * attachPlayView moves the player in at alpha 0 and starts it, and onRenderStart then makes the
 * player opaque and fades the cover out. Completion, errors, buffering after the fade and stopPlay
 * all undo this: detach the player, bring the cover back to alpha 1 and drop any guide overlay.
 * detachPlayView does not stop playback, so callers that need a stop call stopActivePlay first.
 */
package com.bralefen.home.channels.hot

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.home.R
import com.bralefen.main.FeedView
import com.bralefen.play.BralefenPlayView
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog

class HotFeedGridView : ConstraintLayout, BralefenPlayView.OnPlayStateListener, FeedView {

    /**
     * Both are filled by bind and passed to setLiveSource as roomId, then roomSn.
     */
    private var roomSn: String? = null
    private var roomId: String? = null
    /**
     * Comes from bind's nickName argument and is read from outside only.
     */
    var playUsign: String? = null
        private set

    private var autoPlay = false
    var isForcePlay = false
        private set

    /**
     * Set only while a player is attached; every playback call in this class goes through it.
     */
    private var playView: BralefenPlayView? = null
    private var coverView: ImageView? = null
    private var playContainer: ViewGroup? = null
    private var playGuideView: View? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.home_hot_feed_grid, this)
        // Both casts are unchecked, so the inflated layout must hold these ids with these view
        // types.
        playContainer = findViewById<View>(R.id.g) as ViewGroup
        coverView = findViewById<View>(R.id.i) as ImageView
    }

    fun bind(sn: String?, usign: String?, nickName: String?, forcePlayInList: Boolean,autoPlay:Boolean) {
        roomId = sn
        roomSn = usign
        playUsign = nickName
        this.autoPlay = autoPlay
        isForcePlay = forcePlayInList
        coverView?.visibility = View.VISIBLE
        coverView?.alpha = 1f
    }

    /**
     * Removes the player from whatever parent holds it and forgets it, without stopping it.
     */
    fun detachPlayView() {
        playView?.let {
            if (it.parent is ViewGroup) {
                (it.parent as ViewGroup).removeView(it)
            }
        }
        playView = null
    }

    fun isAutoPlay(): Boolean {
        return autoPlay
    }

    fun attachPlayView(autoHeight: Int, playView: BralefenPlayView?) {
        // If the current player is still playing, the new one is ignored and nothing is restarted.
        if (this.playView?.isPlaying == true) {
            return
        }
        // A null player makes the !! below throw, so callers must pass one.
        this.playView = playView
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        playView!!.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
            // Stays transparent until onRenderStart calls updateCoverAlpha with 0, which sets it
            // to 1.
            it.alpha = 0f
            // Index 0 draws the player beneath the container's other children.
            playContainer?.addView(it, 0, params)
            this.playView?.setLiveSource(roomId, roomSn)
            this.playView?.startPlay()
        }
    }

    override fun onBufferingStart() {
        // Acts only once the cover has fully faded; during the 500 ms fade its alpha is between 1
        // and 0, so buffering then is ignored.
        if (coverView?.alpha == 0f) {
            stopActivePlay()
            detachPlayView()
            updateCoverAlpha(true, 1f)
            removePlayGuide("onBufferingStart")
        }
    }

    // region BralefenPlayView状态回调
    override fun onRenderStart() {
        updateCoverAlpha(true, 0f)
    }

    override fun onPrepared() {
    }

    override fun onPlayComplete() {
        detachPlayView()
        updateCoverAlpha(true, 1f)
        removePlayGuide("onPlayCompelete")
    }

    override fun onError(what: Int, extra: Int) {
        // The detach and the cover change are posted with ThreadUtils.runOnUiThread, since view
        // hierarchy changes must happen on the UI thread.
        ThreadUtils.runOnUiThread {
            detachPlayView()
            updateCoverAlpha(true, 1f)
            removePlayGuide("onError")
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }

    override fun onProgress(total: Int, progress: Int) {
    }

    override fun onBufferingStop() {
    }
    // endregion

    private fun updateCoverAlpha(animate: Boolean, alpha: Float) {
        // The player is made opaque before the cover fades, so it shows once the cover is gone.
        if (alpha == 0f) {
            playView?.alpha = 1f
        }
        if (animate) {
            // Animating over 500 ms means the real alpha only reaches the target when the
            // animation ends.
            coverView?.animate()?.alpha(alpha)?.setDuration(500)?.start()
        } else {
            coverView?.alpha = alpha
        }
    }

    fun showPlayGuide(guide: View) {
        playGuideView = guide
        guide.findViewById<ImageView>(R.id.A).apply {
            // Uses this view's current size, so before layout the guide image gets 0 by 0.
            layoutParams.width = this@HotFeedGridView.width
            layoutParams.height = this@HotFeedGridView.height
            GlideImageLoader.getInstance().loadResource(R.drawable.e, this)
        }
        val params = LayoutParams(width, height)
        if (guide.parent is ViewGroup) {
            (guide.parent as ViewGroup).removeView(guide)
        }
        // Added last, so it draws above the cover and the play container.
        addView(guide, params)
        LiveAutoPlayManager.getInstance().recordGuideShow()
    }

    /**
     * The argument is used only in the debug log.
     */
    fun removePlayGuide(from: String) {
        playGuideView?.let {
            LivingLog.debug("HotFeedGridView", "--removePlayGuide-- from:$from")
            removeView(playGuideView)
            playGuideView = null
        }
    }

    fun stopActivePlay() {
        if (playView == null) {
            return
        }
        // Only a playing player is stopped; detaching is left to the caller.
        if (isPlaying()) {
            playView?.stopPlay()
        }
    }

    override fun getBaseFeed(): BaseFeed? = null

    fun isPlaying(): Boolean {
        return playView?.isPlaying == true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The container becomes a square of the given width, e.g. a 540 px width spec gives 540 by
        // 540.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        playContainer?.layoutParams?.apply {
            width = widthSize
            height = widthSize
        }
        // super runs after the change so children are measured with the new container size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Java callers also get stopPlay(), which animates the cover back.
     */
    @JvmOverloads
    fun stopPlay(doAnim: Boolean = true) {
        LivingLog.debug("HotFeedGridView", "--stopPlay-- doAnim:${doAnim},livePlayView:${playView}")
        stopActivePlay()
        detachPlayView()
        updateCoverAlpha(doAnim, 1f)
        removePlayGuide("stopPlay")
    }
}
