/*
 * Single callback for a click on the more menu.
 */
package com.bralefen.detail.refactor.dialog

interface LiveMoreMenuListener {
	fun onMoreMenuClick()
}
