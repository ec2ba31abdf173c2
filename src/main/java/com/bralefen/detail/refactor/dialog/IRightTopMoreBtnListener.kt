package com.bralefen.detail.refactor.dialog

/**
 * Callbacks for the share, more, minimize and close entries of the top-right more button.
 */
interface IRightTopMoreBtnListener {
	fun onCollapseClick()

	fun onMoreClick()

	fun onExitClick()

	fun onShareClick()
}
