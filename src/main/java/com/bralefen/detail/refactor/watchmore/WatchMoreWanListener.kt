/*
 * Declares the contract for a panel of extra room actions. Callers configure it through setters
 * for the title, URL, ids, web app data, scroll controller, click listener and callbacks. They
 * toggle it with show2, dismiss and isShowing, and release it with onDestroy.
 */
package com.bralefen.detail.refactor.watchmore

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.detail.view.ScrollController
import com.bralefen.h5plugin.PopupViewObserver
import com.bralefen.h5plugin.bean.WebAppData
import com.prinono.zego.NobleInvisibleHelper

interface WatchMoreWanListener {
    fun setTitle(title: String?)
    fun show2()
    fun dismiss()
    fun isShowing(): Boolean
    fun setOnWanClickListener(listener: WatchMoreWanView.OnWanClickListener?)
    fun onDestroy()
    fun setScrollController(scrollController: ScrollController?)
    fun setWebAppData(webAppData: WebAppData?)
    fun setUrl(url: String?)
    fun setSourceId(sourceId: String?)
    fun setAuthorId(authorId: String?)
    /** Hides the entries until setWebAppData brings the room's list. */
    fun showLoading()
    fun setInvisibleCallback(invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack?)
    fun setPopupViewObserver(popupViewObserver: PopupViewObserver?)
}
