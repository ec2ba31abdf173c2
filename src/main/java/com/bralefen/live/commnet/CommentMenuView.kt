package com.bralefen.live.commnet

/**
 * The comment settings menu, shown as a bottom dialog (CommentSetMenu) or a side bar
 * (CommentSetMenuSideBar). showMenu(true) loads the settings afresh.
 */
interface CommentMenuView {
    fun getContentView(): CommentBaseView
    fun isShowing(): Boolean
    fun showMenu(isLoad: Boolean)
    fun hideMenu()
}
