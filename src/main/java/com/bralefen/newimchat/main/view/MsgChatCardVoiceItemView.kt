/*
 * Plays a user's voice signature on the chat card, building on DynamicVoiceView with its own
 * layout. setVoiceSignature() stores the bean and shows its duration. A click then stops the clip
 * if it is playing; otherwise it loads and plays it, unless the app is living or on mic, in which
 * case a toast is shown. The two animation overrides swap the play icon's background as playback
 * starts and resets.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bralefen.bean.VoiceSignatureBean
import com.bralefen.bean.feed.VoiceInfo
import com.bralefen.env.AppEnvLite
import com.bralefen.proom.ProomStateGetter
import com.bralefen.utils.ToastUtils
import com.bralefen.voice.DynamicVoiceView
import com.qihoo.qchatkit.R

class MsgChatCardVoiceItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : DynamicVoiceView(context, attrs, defStyleAttr) {
    init {
        // Clicks do nothing until setVoiceSignature() has stored a non-null bean.
        setOnClickListener{
            if(voiceSignature != null){
                if(isPlaying()){
                    stopAndReset()
                }else{
                    // Playback is refused while the app is living or on mic, with a toast.
                    if(AppEnvLite.isLiving() || ProomStateGetter.isMicOnLive()){
                        ToastUtils.showToastRes(AppEnvLite.getContext(), com.bralefen.byteeffect.R.string.im_record_not_play_inlive)
                        return@setOnClickListener
                    }

                    val info  = VoiceInfo()
                    info.url = voiceSignature?.url
                    // A missing duration becomes 0. Loading happens only when there is a URL.
                    info.duration = voiceSignature?.duration ?: 0L
                    if(info.url != null) {
                        loadVoice(info)
                    }
                }
            }
        }
    }

    private var playIcon:ImageView? = findViewById<ImageView>(R.id.iv_voice_play)
    private var voiceSignature: VoiceSignatureBean? = null

    override fun resetAnimation() {
        super.resetAnimation()
        playIcon?.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.b1c)
    }

    override fun playAnimation() {
        super.playAnimation()
        playIcon?.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.b1d)
    }

    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.aoj
    }

    fun getVoiceSignature(): VoiceSignatureBean? {
        return voiceSignature
    }

    /**
     * Passing null clears the stored bean but leaves the duration shown earlier.
     */
    fun setVoiceSignature(voiceSignature: VoiceSignatureBean?) {
        this.voiceSignature = voiceSignature
        voiceSignature?.run {
            setDuration(duration)
            showDuration(duration)
        }
    }
}
