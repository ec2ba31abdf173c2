/*
 * Extends the image cover with a voice player view. bindFeed reads the first voice entry of the
 * feed's VoiceFeed for duration and play state, shows or hides the image area, and syncs the
 * player animation. It also installs a callback that requests the related voice feed. Separately,
 * bindClickListeners and setListener route play and cover clicks to a VoicePlayViewListener.
 */
package com.bralefen.feeds.voice

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.feeds.R
import com.bralefen.feeds.image.ImageCoverView
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.voice.DynamicVoiceView

class VoiceCoverView : ImageCoverView {

    private var voiceView: DynamicVoiceView? = null
    private var listener: VoicePlayViewListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun bindFeed(feed: BaseFocusFeed?) {
        if (feed == null){
            return
        }
        // This requires realFeed to be a VoiceFeed, because the cast fails for any other type.
        val voiceFeed = feed.realFeed as VoiceFeed
        val voiceList = voiceFeed.voiceList
        // Only the first entry is used, so voiceList must contain at least one item.
        val voiceInfo = voiceList[0]
        // A missing voice entry gives a duration of 0.
        voiceView?.setDuration(voiceInfo?.duration ?: 0L)
        voiceView?.showDuration(voiceInfo?.showDuration ?: 0L)
        val list = voiceFeed.imageList
        if (list != null && list.size > 0) {
            imageLayout.visibility = View.VISIBLE
            bindImages(feed, voiceFeed.imageList)
        } else {
            imageLayout.visibility = View.GONE
        }

        // If the entry is marked playing but the view is not animating, the animation restarts;
        // otherwise the view resets. Both calls are posted, so they run on the view's message
        // queue after the current work.
        if (voiceInfo?.isPlaying == true) {
            if (!(voiceView?.isPlaying() ?: false))
                voiceView?.post({ voiceView?.restartAnimation() })
        } else {
            voiceView?.post({ voiceView?.resetView() })
        }

        // The callback captures the current relateid, so each rebind replaces it with the new
        // feed's id.
        setCallback {
            requestVoiceFeed(voiceFeed.relateid)
        }
    }

    /**
     * A null feed wires nothing, so any listeners from an earlier bind remain.
     */
    fun bindClickListeners(feed: BaseFocusFeed?, view: View?) {
        feed?.let { feed ->
            voiceView?.setOnClickListener {
                listener?.onPlayClick(feed, view)
            }
            // The lambda's view parameter shadows the outer one, so cover clicks report this cover
            // view, while play clicks report the view that was passed in.
            setOnClickListener { view ->
                listener?.onCoverClick(feed, view)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.F
    }

    /**
     * The base class initializes its views first, then the voice view is looked up.
     */
    override fun initViews(context: Context?, view: View) {
        super.initViews(context, view)
        voiceView = findViewById(R.id.M2)
    }

    fun setListener(listener: VoicePlayViewListener?) {
        this.listener = listener
        // The same object also serves as the image listener, since VoicePlayViewListener extends
        // ImageCoverView.Listener.
        setImageListener(listener)
    }

    interface VoicePlayViewListener : ImageCoverView.Listener {
        fun onPlayClick(feed: BaseFocusFeed?, view: View?)
        fun onCoverClick(feed: BaseFocusFeed, view: View)
    }

    /**
     * Sends a request to the VOICE_RELATE endpoint with relateid as a GET parameter and returns
     * the HttpTask from HttpClient.send.
     */
    private fun requestVoiceFeed(relateId: String): HttpTask {
        val request: HttpRequest<*> = ModelRequest<Any>(HttpConstant.FEED.VOICE_RELATE, null)
        request.addGetParameter("relateid",relateId)
        return HttpClient.send(request)
    }
}
