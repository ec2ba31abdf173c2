package com.bralefen.live.commnet

import com.bralefen.live.commnet.bean.ChatAuthorityBean

/**
 * The sensitive-words editor, shown as a bottom dialog (CommentSetSensitive) or a side bar
 * (CommentSetSensitiveSideBar).
 */
interface CommentSensitiveView {
    fun getContentView(): CommentSetSensitiveView
    fun isShowing(): Boolean
    fun show(mCommentData: ChatAuthorityBean)
    fun hideView()
}
