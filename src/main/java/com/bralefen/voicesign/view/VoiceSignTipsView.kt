/*
 * setVoiceSignature decides whether the chip shows and what it says. It also keeps the signature
 * so that a tap can pass it to UserPlayVoiceSignActvity under the extra "voiceSignature".
 */
package com.bralefen.voicesign.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.bean.VoiceSignatureBean
import com.bralefen.me.UserPlayVoiceSignActvity
import com.kailintv.xiaotuailiao.R

/**
 * The voice signature chip of a profile header: its length, or for one's own a clip still under
 * review (status 0). A tap opens the voice signature player.
 */
class VoiceSignTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {

    private var voiceSignature: VoiceSignatureBean? = null

    init {
        setOnClickListener {
            // Before any signature is set, a tap does nothing.
            val signature = voiceSignature ?: return@setOnClickListener
            val intent = Intent(context, UserPlayVoiceSignActvity::class.java)
            intent.putExtra("voiceSignature", signature)
            context.startActivity(intent)
        }
    }

    fun setVoiceSignature(signature: VoiceSignatureBean?, isSelf: Boolean) {
        voiceSignature = signature
        // Hidden when there is nothing to play, and for other users' clips still under review; the
        // signature is still kept.
        if (signature == null || signature.url.isNullOrEmpty() || (!isSelf && signature.status == 0)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // One's own clip under review shows the reviewing text instead of its length.
        text = if (isSelf && signature.status == 0) context.getString(R.string.user_voice_sign_reviewing)
        else context.getString(R.string.user_voice_sign_seconds, signature.duration.toInt())
    }

    fun dismissTips() {
        visibility = View.GONE
    }
}
