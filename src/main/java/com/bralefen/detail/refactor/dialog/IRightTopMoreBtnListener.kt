package com.bralefen.detail.refactor.dialog

/**
 * Callbacks for the share, report, mute and block entries of the top-right more button.
 */
interface IRightTopMoreBtnListener {
	fun onShare()

	fun onReport()

	fun onMute()

	fun onBlock()
}
