/*
 * Binds one voice item in the say-hello extras list. bind keeps the SayHelloVoice and shows its
 * duration. The click listeners set in init forward item taps and delete taps, along with the
 * stored voice and adapterPosition. setPlaying starts or cancels the wave animation.
 */
package com.bralefen.sayhello.send

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.sayhello.R

class SayHelloVoiceViewHolder(view: View, listener: SayHelloExtraViewListener?) : SayHelloExtraViewHolder(view) {
    private var voice: SayHelloVoice? = null
    private val waveAnimation: LottieAnimationView?
    val timeText: TextView = view.findViewById(R.id.time_text)

    private fun onItemClick(listener: SayHelloExtraViewListener?, v: View?) {
        voice?.let {
            // Before any voice is bound, taps do nothing.
            listener?.onClick(adapterPosition, it)
        }
    }

    private fun onDeleteClick(listener: SayHelloExtraViewListener?, v: View?) {
        voice?.let {
            listener?.onDelete(adapterPosition, it)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(extra: SayHelloExtra) {
        (extra as? SayHelloVoice)?.let { voice ->
            this.voice = voice
            val info = voice.voiceInfo
            // The duration in milliseconds is truncated to whole seconds. Example: 5,900 shows 5".
            timeText.text = "${info.duration / 1000}\""
        }
    }

    /**
     * Only restarts the animation when the bound voice is flagged as playing. It never cancels it.
     */
    fun resumePlayback() {
        voice?.let { voice ->
            if (voice.isPlaying) {
                setPlaying(true)
            }
        }
    }

    fun stopPlayback() {
        setPlaying(false)
    }

    fun setPlaying(playing: Boolean) {
        if (playing) {
            waveAnimation?.playAnimation()
        } else {
            waveAnimation?.cancelAnimation()
        }
    }

    companion object {
        val layoutId = R.layout.item_say_hello_voice
    }

    init {
        view.setOnClickListener { v -> onItemClick(listener, v) }
        view.findViewById<View>(R.id.delete_button).setOnClickListener { v -> onDeleteClick(listener, v) }
        waveAnimation = view.findViewById(R.id.wave_animation)
        timeText.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }
}
