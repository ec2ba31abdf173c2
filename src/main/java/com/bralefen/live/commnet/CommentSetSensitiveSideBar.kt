/*
 * Sidebar form of CommentSensitiveView. The island parameter is unused, and the content view's
 * flag comes from DisplayUtils.isLandscape() instead. Unlike the dialog version, show and hideView
 * skip the isShowing check, so each show call loads the new bean and calls showSidebar.
 */
package com.bralefen.live.commnet

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bralefen.live.commnet.bean.ChatAuthorityBean
import com.bralefen.live.landsidebar.BaseSidebar
import com.bralefen.utils.DisplayUtils

class CommentSetSensitiveSideBar(context: Activity?, island: Boolean) : BaseSidebar(context), CommentSensitiveView {

    private var contentView: CommentSetSensitiveView? = null

    override fun getContentSize(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun createContentView(context: Activity): View? {
        // The flag reflects the screen orientation at the time the content is created, not the
        // value the helper passed.
        contentView = CommentSetSensitiveView(context, DisplayUtils.isLandscape())
        return contentView
    }

    override fun initListener() {
        setOnDismissListener {
            onDismissed(this)
        }
    }

    /**
     * Sends each dismissal to onClose, so the helper can reopen the menu.
     */
    private fun onDismissed(dialog: CommentSetSensitiveSideBar) {
        val click = contentView?.getSensitiveViewClick()
        click?.onClose()
    }

    override fun getContentView(): CommentSetSensitiveView {
        return contentView!!
    }

    override fun hideView() {
        dismiss()
    }

    /**
     * The bean is replaced even while the sidebar is visible.
     */
    override fun show(mCommentData: ChatAuthorityBean) {
        contentView?.setCommentData(mCommentData)
        showSidebar()
    }
}
