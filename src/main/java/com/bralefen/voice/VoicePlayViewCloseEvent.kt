package com.bralefen.voice

/** Posted when a page leaves a list whose voice feeds may be playing, so the floating voice player closes. */
class VoicePlayViewCloseEvent
