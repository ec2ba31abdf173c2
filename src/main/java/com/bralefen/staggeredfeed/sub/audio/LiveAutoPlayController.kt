/*
 * Drives autoplay for two kinds of feed rows in a RecyclerView: a BandstandView and a
 * StaggeredTopCarouselView. attachRecyclerView registers this object as scroll, child-attach and
 * recycler listener. When scrolling goes idle, checkLivePlay gives a fresh BralefenPlayView to the
 * first BandstandView child if it lies in the vertical window, and checkLivePlayTopCarousel2 hands
 * one shared BralefenPlayView to the first fully visible carousel row allowed to play and stops
 * the others. PlayListener and TopCarouselPlayListener forward player callbacks to whichever view
 * is held in bandstandView or topCarouselView, and topCarouselState makes the first-frame callback
 * and a large SEI packet meet before the carousel row hears onPlayFirstFrame.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.play.BralefenPlayView
import com.bralefen.staggeredfeed.StaggeredTopCarouselView
import com.bralefen.staggeredfeed.sub.audio.bandstand.BandstandView
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog

/**
 * playTime is the delay, in milliseconds as Handler.postDelayed takes it, between the bandstand's
 * first frame and checkRunnable stopping it.
 */
class LiveAutoPlayController(
    private val playTime: Long = 80000000L
) : RecyclerView.OnScrollListener(),
    RecyclerView.OnChildAttachStateChangeListener, RecyclerView.RecyclerListener {

    /**
     * The bandstand player and the row it was attached to; a new player is built for each play,
     * and detachRecyclerView clears all four references.
     */
    private var bandstandPlayView: BralefenPlayView? = null
    /**
     * The carousel player is created once and then reused, moved from row to row by
     * checkLivePlayTopCarousel2.
     */
    private var topCarouselPlayView: BralefenPlayView? = null
    private var bandstandView: BandstandView? = null
    private var topCarouselView: StaggeredTopCarouselView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Upper bound used by canPlay; nothing in this class assigns it, so it stays 0.
     */
    private var visibleTop = 0
    /**
     * Gates only the bandstand check in checkLivePlay; the carousel check runs whatever its value.
     */
    private var enabled = false
    /**
     * checkLivePlayTopCarousel2 resets this to 0 whenever it meets a carousel row, which restarts
     * the handshake described at seiListener.
     */
    private var topCarouselState = 0
    /**
     * Main-looper handler whose only job here is the delayed checkRunnable that ends bandstand
     * playback.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned in init and read by the recyclerHeight initializer further down.
     */
    private val screenHeight: Int

    /**
     * Both listeners are built before checkRunnable is initialized, which works because they only
     * read it inside callbacks.
     */
    private val playListener = PlayListener()
    private val topCarouselPlayListener = TopCarouselPlayListener()
    /**
     * States for topCarouselState: 0 means neither signal yet, 1 means first frame only, 2 means
     * SEI only, 3 means both arrived and onPlayFirstFrame has fired. Only an SEI above 30 bytes
     * while the state is below 2 counts.
     */
    private val seiListener = BralefenPlayView.OnSeiListener { i, l, bytes ->
        // 超过30字节的SEI，相当于收到视频第一帧
        if (topCarouselState < 2 && bytes != null && bytes.size > 30) {
            LivingLog.debug("rowan", "--非热门头条收到SEI-onSeiMeta--i:$i,l:$l,bytes.length:${bytes.size} , topCarouselFirstFrameSei: $topCarouselState , liveId: ${topCarouselView?.getBaseFeed()?.relateid}")
            // Unregisters itself so only the first large SEI counts; checkLivePlayTopCarousel2
            // registers it again on every new play.
            topCarouselPlayView?.setOnSeiListener(null)
            // First frame not seen yet: record SEI-only (2) and let TopCarouselPlayListener
            // complete the handshake.
            if (topCarouselState == 0) {
                topCarouselState = 2
            } else if (topCarouselState == 1) {
                // 保证回调一次
                topCarouselState = 3
                // 保证线程切换一次
                ThreadUtils.runOnMainThread {
                    topCarouselView?.onPlayFirstFrame()
                }
            }
        }
    }

    init {
        // Kotlin runs initializers and init blocks in declaration order, so screenHeight must be
        // set here before the recyclerHeight initializer at the bottom of the class reads it.
        screenHeight = DisplayUtils.getScreenHeight()
        DisplayUtils.getScreenHeight()
        DisplayUtils.getScreenWidth()
    }

    /**
     * Read by PlayListener as the delay before checkRunnable runs.
     */
    fun getPlayTime(): Long {
        return playTime
    }

    override fun onChildViewAttachedToWindow(view: View) {}

    /**
     * Stops a bandstand as it leaves the window but keeps bandstandView pointing at it; a later
     * checkLivePlay finds it not playing and attaches a new player.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        (view as? BandstandView)?.stopPlayback()
    }

    /**
     * Used only for the bandstand; the carousel player is built inline with its own listener and
     * is always muted.
     */
    private fun createPlayView(context: Context, mute: Boolean): BralefenPlayView {
        return BralefenPlayView(context).apply {
            setRenderMode(0)
            setOnPlayStateListener(playListener)
            setMute(mute)
        }
    }

    /**
     * Attaching the same RecyclerView again does nothing; a different one first goes through
     * detachRecyclerView, so playback tied to the old list stops. setRecyclerListener has a single
     * slot, so it replaces any RecyclerListener already set on that list.
     */
    fun attachRecyclerView(recyclerView: RecyclerView) {
        if (this.recyclerView == recyclerView) {
            return
        }
        detachRecyclerView()
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(this)
        recyclerView.addOnChildAttachStateChangeListener(this)
        recyclerView.setRecyclerListener(this)
    }

    /**
     * Order: unhook listeners so no further checks start, cancel the pending bandstand stop, stop
     * both rows, then drop every reference so the next attach starts empty. With no list attached
     * the let is skipped and the rest still runs.
     */
    fun detachRecyclerView() {
        recyclerView?.let {
            it.removeOnScrollListener(this)
            it.removeOnChildAttachStateChangeListener(this)
            it.setRecyclerListener(null)
        }
        handler.removeCallbacks(checkRunnable)
        bandstandView?.stopPlayback()
        topCarouselView?.stopAndHide()
        bandstandView = null
        topCarouselView = null
        bandstandPlayView = null
        topCarouselPlayView = null
        recyclerView = null
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {

    }

    /**
     * Checks that the child lies wholly inside visibleTop..recyclerHeight vertically;
     * recyclerHeight is the height stored by the last checkLivePlay, or the screen height before
     * any.
     */
    fun canPlay(child: View): Boolean {
        LivingLog.debug("LiveAutoPlay", "canPlay top: ${child.top},height:${child.height}")
        // With visibleTop 0, recyclerHeight 2000 and a child height of 500, tops from 0 through
        // 1500 pass.
        if (visibleTop <= child.top && child.top <= recyclerHeight - child.height) {
            return true
        }
        return false
    }

    /**
     * 检查view是否完全展示在recyclerView中，只限定于非热门头条使用
     * */
    fun checkChildVisible(recyclerView: RecyclerView, child: View): Boolean {
        // Only vertical edges count: top 0 with bottom equal to rHeight passes, while top -1 or
        // bottom rHeight+1 fails; horizontal position is not checked.
        val rHeight = recyclerView.height
        val cHeight = child.height
        val cTop = child.top
        val cBottom = child.bottom
        if (!(cTop < 0 || cBottom > rHeight)) {
            return true
        }
        LivingLog.info("rowan", "非热门 checkCanPlay 不可播放 top:$cTop bottom:$cBottom rHeight:$rHeight ")
        return false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // RecyclerView reports a (0, 0) scroll after a layout pass with no movement, such as when
        // data first appears; posting waits for that layout to finish. Only the bandstand check
        // runs on this path.
        if (dx == 0 && dy == 0) {
            recyclerView.post {
                checkLivePlay(recyclerView)
            }
        }
    }

    /**
     * Only the first BandstandView child is considered: whether or not it fits, the loop returns
     * there.
     */
    fun checkLivePlay(recyclerView: RecyclerView) {
        LivingLog.debug("LiveAutoPlay", "checkLivePlay: enable:$enabled")
        if (!enabled) {
            return
        }
        // Stored for canPlay, which reads the field rather than a parameter.
        recyclerHeight = recyclerView.height

        val childCount = recyclerView.childCount
        LivingLog.debug("LiveAutoPlay", "onScrollStateChanged: $childCount")
        for (i in 0 until childCount) {
            val childAt = recyclerView.getChildAt(i)
            if (childAt is BandstandView) {
                if (canPlay(childAt)) {
                    // Same row already playing: leave it alone instead of building another player.
                    if (bandstandView == childAt && bandstandView?.isPlaying() == true) {
                        LivingLog.debug("LiveAutoPlay", "checkLivePlay--音乐台正在播放！")
                        return
                    }
                    bandstandView = childAt
                    // 点击播放器的状态赋值，true音量是开启，false是关闭
                    val mute = childAt.voiceCheckBox?.let {
                        // With no checkbox, mute is false, so sound is on.
                        !(it.isChecked)
                    } ?: false
                    LivingLog.debug("LiveAutoPlay", "checkLivePlay--创建播放器开始播放！mute:$mute")
                    // A new player every time; the previous bandstandPlayView reference is simply
                    // replaced.
                    bandstandPlayView = createPlayView(childAt.context, mute)
                    bandstandView?.attachPlayView(bandstandPlayView!!)
                    return
                }
                return
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Both checks run only once scrolling settles; onScrolled with real movement triggers
        // nothing.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkLivePlay(recyclerView)
            checkLivePlayTopCarousel2(recyclerView)
        }
    }

    /**
     * Walks every child; hasPlay lets only the first qualifying carousel row play, and later rows
     * with playInTopCarousel set are stopped and hidden. Rows with no feed, or with
     * playInTopCarousel false, are left untouched.
     */
    fun checkLivePlayTopCarousel2(recyclerView: RecyclerView) {
        LivingLog.debug("rowan", "非热门 checkLivePlayTopCarousel()")
        val childCount = recyclerView.childCount
        LivingLog.debug("kim-me", "onScrollStateChanged: $childCount")

        // recyclerView在屏幕上的左右边界
        val recyclerViewLocation = IntArray(2)
        recyclerView.getLocationOnScreen(recyclerViewLocation)
        val left = recyclerViewLocation[0]
        // left and right are only logged; visibility is decided by checkChildVisible alone.
        val right = recyclerViewLocation[0] + recyclerView.width

        // 是否已经播放
        var hasPlay = false
        for (i in 0 until childCount) {
            val childAt = recyclerView.getChildAt(i)
            if (childAt != null) {
                if (childAt is StaggeredTopCarouselView) {
                    LivingLog.debug("rowan", "childAt is StaggeredTopCarouselView")
                    // The reset happens for each carousel row met, before the already-playing
                    // check below, so it also applies to a row that keeps playing.
                    topCarouselState = 0
                    val videoFeedView = childAt
                    val liveFeed = childAt.getFeed() ?: continue
                    if (!liveFeed.playInTopCarousel) {
                        LivingLog.info("rowan", "LiveAutoPlayController  liveFeed.playInTopCarousel=false 不拉流")
                    } else {
                        // 已经播放，就不能再拉流了
                        LivingLog.info("rowan", "recyclerView.height: ${recyclerView.getHeight()} hasPlay: $hasPlay left: $left right: $right liveFeed.prohibit_play_in_list: ${liveFeed.prohibit_play_in_list}")
                        // 可播放条件
                        if (checkChildVisible(recyclerView, childAt) && !hasPlay && !liveFeed.prohibit_play_in_list) {
                            LivingLog.debug("rowan", "播放条件符合")
                            // Returning here ends the whole scan, so carousel rows after the
                            // playing one are not stopped in this pass.
                            if (topCarouselView == videoFeedView && videoFeedView.isPlaying()) {
                                // 已经在播放
                                return
                            }

                            topCarouselView = videoFeedView
                            // 创建 BralefenPlayView
                            if (topCarouselPlayView == null) {
                                topCarouselPlayView = BralefenPlayView(videoFeedView.context).apply {
                                    setRenderMode(0)
                                    setOnPlayStateListener(topCarouselPlayListener)
                                    setMute(true)
                                }
                            }
                            // 每次播放都重新设置SEI监听
                            topCarouselPlayView?.setOnSeiListener(seiListener)
                            // 从原父布局中移除播放器
                            val parent = topCarouselPlayView?.parent
                            // A View can have only one parent and addView throws if it already has
                            // one, so the shared player is taken off the previous row first.
                            if (parent is ViewGroup) {
                                parent.removeView(topCarouselPlayView)
                            }
                            // Starting carousel playback also cancels any pending bandstand stop.
                            handler.removeCallbacks(checkRunnable)
                            LivingLog.debug("rowan", "videoFeedView.playLive()")
                            videoFeedView.playLive3(0, topCarouselPlayView!!)
                            hasPlay = true
                        } else {
                            // Reached for a row that isn't fully visible, is barred by
                            // prohibit_play_in_list, or comes after the row that already started.
                            videoFeedView.stopAndHide()
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts at the screen height so canPlay has a bound before the first checkLivePlay; this
     * declaration must stay below the init block that sets screenHeight.
     */
    private var recyclerHeight = screenHeight

    inner class PlayListener : BralefenPlayView.OnPlayStateListener {
        /**
         * Marks the bandstand ready and schedules its stop playTime milliseconds later; nothing
         * happens if no bandstand is held.
         */
        override fun onPlayFirstFrame() {
            LivingLog.debug("LiveAutoPlay", "--收到第一帧--currentPlayView:$bandstandView,thread:${Thread.currentThread().name}  ${topCarouselView?.getBaseFeed()?.relateid}")
            bandstandView?.let {
                it.onPlayReady()
                handler.postDelayed(checkRunnable, getPlayTime())
            }
        }

        override fun onPrepared() {
        }

        /**
         * Completion and error are forwarded on the player's calling thread, while the buffering
         * callbacks below are moved to the main thread.
         */
        override fun onCompletion() {
            LivingLog.debug("LiveAutoPlay", "--播放完成--currentPlayView:$bandstandView,thread:${Thread.currentThread().name}")
            bandstandView?.release()
        }

        override fun onError( what: Int, extra: Int) {
            LivingLog.debug("LiveAutoPlay", "--onError--what:$what,extra:$extra,currentPlayView:$bandstandView,thread:${Thread.currentThread().name}")
            bandstandView?.onError(what, extra)
        }

        override fun onBufferingStart() {
            LivingLog.debug("LiveAutoPlay", "--onBufferingStart--currentPlayView:$bandstandView,thread:${Thread.currentThread().name}")
            ThreadUtils.runOnMainThread {
                bandstandView?.onBufferingStart()
            }
        }

        override fun onBufferingStop() {
            LivingLog.debug("LiveAutoPlay", "--onBufferingStop--currentPlayView:$bandstandView,thread:${Thread.currentThread().name}")
            ThreadUtils.runOnMainThread {
                bandstandView?.onBufferingStop()
            }
        }

        override fun onProgress(total: Int, progress: Int) {
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
        }
    }

    /**
     * 关闭音乐台
     * */
    fun stopBandstand() {
        bandstandView?.stopPlayback()
    }

    /**
     * Posted from PlayListener.onPlayFirstFrame and cancelled by detachRecyclerView or by a new
     * carousel play.
     */
    private val checkRunnable = Runnable {
        bandstandView?.stopPlayback()
    }

    inner class TopCarouselPlayListener : BralefenPlayView.OnPlayStateListener {

        /**
         * Runs on the player's calling thread; unlike the SEI path, the view call here is not
         * moved to the main thread.
         */
        override fun onPlayFirstFrame() {
            val liveId = topCarouselView?.getFeed()?.relateid ?: ""
            LivingLog.debug("rowan", "--非热门头条收到第一帧-- liveId: $liveId "
                    + " staggeredTopCarouselView: $topCarouselView , thread: ${Thread.currentThread().name}")

            // This is the other half of the SEI handshake: whichever signal arrives second moves
            // the state to 3 and calls onPlayFirstFrame exactly once.
            if (topCarouselState == 0) {
                topCarouselState = 1
            } else if (topCarouselState == 2) {
                topCarouselState = 3
                topCarouselView?.onPlayFirstFrame()
            }
        }

        override fun onPrepared() {
        }

        /**
         * Hands completion to the carousel row; the shared player stays held for reuse.
         */
        override fun onCompletion() {
            LivingLog.debug("LiveAutoPlay", "--播放完成--staggeredTopCarouselView:$topCarouselView,thread:${Thread.currentThread().name}")
            topCarouselView?.onPlayComplete()
        }

        override fun onError(what: Int, extra: Int) {
            LivingLog.debug("LiveAutoPlay", "--onError--what:$what,extra:$extra,staggeredTopCarouselView:$topCarouselView,thread:${Thread.currentThread().name}")
            topCarouselView?.onError(what, extra)
        }

        override fun onBufferingStart() {
            LivingLog.debug("LiveAutoPlay", "--onBufferingStart--staggeredTopCarouselView:$topCarouselView,thread:${Thread.currentThread().name}")
            ThreadUtils.runOnMainThread {
                topCarouselView?.onBufferingStart()
            }
        }

        override fun onBufferingStop() {
            LivingLog.debug("LiveAutoPlay", "--onBufferingStop--staggeredTopCarouselView:$topCarouselView,thread:${Thread.currentThread().name}")
            ThreadUtils.runOnMainThread {
                topCarouselView?.onBufferingStop()
            }
        }

        override fun onProgress(total: Int, progress: Int) {
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
        }
    }

    /**
     * Checked at the start of each checkLivePlay; turning it off does not stop a bandstand already
     * playing.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
