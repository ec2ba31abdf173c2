package com.bralefen.newimchat.newsyahello

/**
 * enableVoice 语音打招呼
 * disableMsg 语音打招呼 disable提示
 */
data class VoiceControls(
    val enableVoice:Boolean,
    val disableMsg:String?
) {

}
