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

private var voiceControlsProvider: (() -> VoiceControls)? = null

/**
 * Registers the app-wide default for voice greetings; the greeting dialog's manager asks it each
 * time a dialog is built without explicit settings.
 */
fun configureVoiceControls(provider: () -> VoiceControls) {
    voiceControlsProvider = provider
}

fun defaultVoiceControls(): (() -> VoiceControls)? = voiceControlsProvider
