/*
 * Lottie animation view that plays only while its speaker is talking. create builds it with
 * auto-play off, initialises it and binds its expressions. setSpeaking records the flag, switches
 * the visibility state and calls refreshAnimation, which plays only when the view is visible and
 * speaking.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyLottieAnimProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomAudioAnimView private constructor(layoutManager: ProomLayoutManager) :
    ProomLottieAnimView(layoutManager), ISpeakChange {
    private var speaking: Boolean = false

    companion object {
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyLottieAnimProps,
            parent: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomAudioAnimView {
            val result = ProomAudioAnimView(layoutManager)
            // With auto-play off, playback starts only through refreshAnimation while speaking.
            result.setAutoPlay(false)
            result.initView(context, props, parent)
            result.bindExpressions(props.expressions)
            return result
        }
    }

    override fun setSpeaking(speaking: Boolean) {
        this.speaking = speaking
        if (speaking) {
            setVisibilityState(0)
        } else {
            setVisibilityState(4)
        }
        refreshAnimation(this.speaking)
    }

    override fun refreshAnimation(visible: Boolean) {
        // If isLastShown() is false, the animation is neither started nor stopped and keeps its
        // current state.
        if (isLastShown()) {
            if (visible && speaking) {
                loadAndPlay()
            } else {
                stopLottie()
            }
        }
    }
}
