package com.bralefen.live.livetools

/**
 * Result callbacks for LiveTipsToolsManager.requestState: a config response was received, or the
 * request failed.
 */
interface ILiveTipsToolsListener {
    fun onSuccess()
    fun onFailed()
}
