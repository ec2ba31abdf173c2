/*
 * Coordinates the chat-authority menu and the sensitive-word view for one room. init must run
 * first, because context, authorUid and liveId are lateinit, and its island flag picks dialog or
 * sidebar versions of both views. A menu item click hides the menu and opens the sensitive view,
 * and a title click posts the bean and hides the menu. Closing the sensitive view reopens the menu
 * without reloading, and fetchPlayState stores the server's flag in isPlaying.
 */
package com.bralefen.live.commnet

import android.app.Activity
import com.bralefen.live.commnet.bean.ChatAuthorityBean

class CommentSetHelper {

    var menuView: CommentMenuView? = null
        private set

    var sensitiveView: CommentSensitiveView? = null
        private set

    lateinit var context: Activity

    var isPlaying: Boolean = false

    lateinit var liveId: String

    lateinit var authorUid: String

    private var island: Boolean = false

    /**
     * Set to true each time the sensitive view is shown and cleared by reset; when true, closing
     * that view calls showMenu(false), so the menu reopens with the data it already holds.
     */
    private var reopenMenuOnClose: Boolean = false

    private val clickCallBack = object : CommentBaseView.ClickCallBack {
        override fun onItemClick(mCommentData: ChatAuthorityBean) {
            menuView?.hideMenu()
            showSensitiveView(mCommentData)
        }

        override fun onTitleClick(mCommentData: ChatAuthorityBean) {
            // The bean is posted as is and the menu hides at once, without waiting for the
            // response.
            CommentSetHTTPRequest().addChatAuthority(authorUid, liveId, mCommentData)
            menuView?.hideMenu()
        }
    }

    private val sensitiveClick = object : CommentSetSensitiveView.CommentSensitiveViewClick {
        override fun onClose() {
            sensitiveView?.hideView()
            if (reopenMenuOnClose) {
                menuView?.showMenu(false)
            }
        }
    }

    fun fetchPlayState() {
        // Asynchronous: isPlaying keeps its previous value until the reply arrives, and any
        // failure sets it to false.
        CommentSetHTTPRequest().getChatAuthorityFunc(authorUid, liveId, object : CommentSetHTTPRequest.CommentRequestCallBack<Boolean>() {
            override fun onSuccess(result: Boolean) {
                isPlaying = result
            }

            override fun onFailure() {
                isPlaying = false
            }
        })
    }

    /** The room's comment settings start over: off, and no menu or sensitive view left open. */
    fun reset() {
        isPlaying = false
        reopenMenuOnClose = false
        menuView?.hideMenu()
        sensitiveView?.hideView()
    }

    fun init(context: Activity, island: Boolean, authorUid: String, liveId: String) {
        this.context = context
        this.island = island
        this.authorUid = authorUid
        this.liveId = liveId
    }

    fun showSensitiveView(mCommentData: ChatAuthorityBean) {
        if (!island) {
            // The sensitive view is made once and reused, so island only matters on the first
            // call.
            if (sensitiveView == null) {
                sensitiveView = CommentSetSensitive(context, island)
            }
        } else {
            if (sensitiveView == null) {
                sensitiveView = CommentSetSensitiveSideBar(context, island)
            }
        }
        reopenMenuOnClose = true
        // The close handler is attached again on every call, so a reused view always reports to
        // this helper.
        sensitiveView!!.getContentView().setSensitiveViewClick(sensitiveClick)
        if (!sensitiveView!!.isShowing()) {
            sensitiveView?.show(mCommentData)
        }
    }

    fun showMenu() {
        if (!island) {
            // The menu is rebuilt on every call, unlike the sensitive view, and a new instance
            // starts with showMenu(true), which clears any loaded authority before binding.
            menuView =  CommentSetMenu(context, island, authorUid, liveId)
        } else {
            menuView = CommentSetMenuSideBar(context, island, authorUid, liveId)
        }
        menuView?.getContentView()?.setClickCallBack(clickCallBack)
        if (!menuView!!.isShowing()) {
            menuView?.showMenu(true)
        }
    }
}
