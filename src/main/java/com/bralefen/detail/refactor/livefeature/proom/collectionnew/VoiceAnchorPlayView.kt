package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.bralefen.bean.feed.VoiceAnchorUser

/**
 * A voice anchor card's voice: shown for an anchor with a voice signature, which plays from its
 * start when bound (state 1 while it plays, 0 once stopped or ended); playLayout is its tap area.
 */
class VoiceAnchorPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var state = 0
        private set

    val playLayout: View = this

    private var player: MediaPlayer? = null

    fun bind(user: VoiceAnchorUser) {
        stop()
        val url = user.voiceSignature?.url
        if (url.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val p = MediaPlayer()
        player = p
        try {
            p.setDataSource(url)
            p.setOnPreparedListener { if (player === it) { it.start(); state = 1 } }
            p.setOnCompletionListener { stop() }
            p.prepareAsync()
        } catch (e: Exception) {
            stop()
        }
    }

    fun stop() {
        player?.release()
        player = null
        state = 0
    }

    fun hide() {
        stop()
        visibility = View.GONE
    }
}
