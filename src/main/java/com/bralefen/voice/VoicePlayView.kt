package com.bralefen.voice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoiceFeed
import com.kailintv.xiaotuailiao.R

/**
 * The player bar a feed list shows while one of its voice feeds plays: the clip, its title, and
 * a close button. Taps go to the listener, which drives play, pause and stop.
 */
class VoicePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    interface Listener {
        fun onPlay()
        fun onPause()
        fun onStop()
    }

    private val voiceView: DynamicVoiceView
    private val titleView: TextView
    private var listener: Listener? = null
    private var feed: BaseFocusFeed? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_voice_play_view, this)
        voiceView = findViewById(R.id.voice_play_voice)
        titleView = findViewById(R.id.voice_play_title)
        voiceView.setOnClickListener {
            if (voiceView.isPlaying()) listener?.onPause() else listener?.onPlay()
        }
        findViewById<View>(R.id.voice_play_close).setOnClickListener { listener?.onStop() }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Plays the first clip of feed's voice feed; a feed without one leaves the player as it is. */
    fun play(feed: BaseFocusFeed?, anchor: View?) {
        val voiceFeed = feed?.realFeed as? VoiceFeed ?: return
        val voice = voiceFeed.voiceList?.firstOrNull() ?: return
        voiceView.stop()
        this.feed = feed
        titleView.text = voiceFeed.title
        voiceView.setDuration(voice.duration)
        voiceView.loadVoice(voice)
    }

    fun pause() {
        if (voiceView.isPlaying()) voiceView.togglePlay()
    }

    fun resume() {
        if (!voiceView.isPlaying()) voiceView.togglePlay()
    }

    fun stop() {
        voiceView.stopAndReset()
        feed = null
        visibility = View.GONE
    }

    /** feed left the list: stop if it is the one playing. */
    fun dismiss(feed: BaseFocusFeed?) {
        if (feed != null && feed == this.feed) stop()
    }
}
