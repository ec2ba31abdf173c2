/*
 * A layout that takes a BralefenPlayView, moves it into the separate container view and plays the
 * source named by sourceUrl and sourceTag. Both source fields must be set before attachPlayView,
 * which adds the view and starts it. startPlayback restarts the current source, stopPlayback stops
 * only a playing view, and releasePlayView detaches the view and drops it. A player error releases
 * the view in a posted task.
 */
package com.bralefen.feeds

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.play.BralefenPlayView
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog

open class ConstraintLayoutWithPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BralefenPlayView.OnPlayStateListener {

    private var playView: BralefenPlayView? = null
    var container: ViewGroup? = null

    var sourceUrl: String? = null

    var sourceTag: String? = null



    fun isPlaying(): Boolean {
        return playView?.isPlaying() == true
    }

    fun attachPlayView(playView: BralefenPlayView?) {
        // A playing view is kept and the passed one ignored, so attaching again cannot cut into
        // running playback.
        if (this.playView?.isPlaying() == true)
            return
        if (sourceUrl.isNullOrEmpty() || sourceTag.isNullOrEmpty())
            return
        this.playView = playView
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        playView!!.run {
            // A view can have only one parent, so it leaves any earlier host first.
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
            alpha = 0F
            // Index 0 draws beneath the container's other children; with no container the view is
            // only detached, yet playback still starts.
            container?.addView(this, 0, layoutParams)
        }
        this.playView?.run {
            setLiveSource(
                sourceUrl,
                sourceTag
            )
            start()
        }
    }

    fun startPlayback() {
        // Stopping first makes setLiveSource and start always act on a stopped player.
        stopPlayback()

        playView?.setLiveSource(
            sourceUrl,
            sourceTag
        )
        playView?.start()
    }

    fun stopPlayback() {
        if (playView == null)
            return
        if (isPlaying())
            playView?.stop()
    }

    fun releasePlayView() {
        playView?.run {
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
            playView = null
        }
    }

    fun setMute(isMute : Boolean) {
        LivingLog.log("ConstraintLayoutWithPlayView","setMute--isMute:"+isMute)
        playView?.setMute(isMute)
    }

    fun release() {
        releasePlayView()
    }

    fun onPlayReady() {
    }

    override fun onBufferingStart() {
    }

    override fun onBufferingStop() {
    }

    override fun onProgress(total: Int, progress: Int) {
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }

    fun onPlayStopped() {
    }

    override fun onError(what: Int, extra: Int) {
        ThreadUtils.post {
            releasePlayView()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val layoutParams = container?.layoutParams
        layoutParams?.width = width
        // The container takes the measured width but is held at one dp tall.
        layoutParams?.height=DisplayUtils.dpToPx(1f)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
