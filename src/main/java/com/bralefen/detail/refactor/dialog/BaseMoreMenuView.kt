/*
 * Contract for a more-menu view. Callers show or dismiss it, switch individual entries on or off,
 * and set its column count, maximum width, menu height, window style, click listener and an
 * optional wan view.
 */
package com.bralefen.detail.refactor.dialog

import android.view.Window
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView

interface BaseMoreMenuView {

	fun dismissMenu()

	fun showMenu()
	
	fun setBlockVisible(visible : Boolean)
	
	fun setColumnCount(columnCount : Int)

	fun setReportVisible(visible: Boolean)

	fun setShareVisible(visible: Boolean)
	
	fun setMuteVisible(visible : Boolean)

	fun setEditVisible(visible: Boolean)

	/**
	 * Takes hasmuprole as a second flag alongside the visibility.
	 */
	fun setOptionsVisible(visible: Boolean, hasmuprole:Boolean)

    fun setTopVisible(visible: Boolean)

    fun setCancelVisible(visible: Boolean)

	fun setLiveVisible(visible: Boolean)
	
	fun setSpeakVisible(visible : Boolean)
	
	fun setNoticeVisible(visible : Boolean)
	
	fun setFollowVisible(visible : Boolean)
	
	fun setRecordVisible(visible : Boolean)
	
	fun setQuitVisible(visible : Boolean)
	
	/**
	 * Accepts null; getWatchMoreWanView returns a view of the same nullable type.
	 */
	fun setWanView(wan : com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView?)

	fun setLoadingVisible(visible : Boolean)

	fun getWatchMoreWanView(): com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView?

	fun setOnWatchMoreClickListener(listener : WatchMoreDialog.OnWatchMoreClickListener?)
	
	fun setMaxWidth(maxWidth : Int)
	
	fun setMenuHeight(menuHeight : Int)
	
	/**
	 * The activity window may be null.
	 */
	fun setWindowStyle(style : Int, activityWindow : Window?)
}
