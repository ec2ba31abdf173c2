/*
 * Callbacks reporting open, close, show, hide, enable, reset, refresh and error events of a danmu
 * link.
 */
package com.bralefen.views.listener

interface  IDanmuLinkControlListener{
    fun onLinkClose()
    fun onLinkOpen()
    fun onLinkShow()
    fun onLinkHide()
    fun onLinkEnabled(boolean: Boolean)
    fun onLinkReset()
    fun onLinkRefresh()
    fun onLinkError()
}
