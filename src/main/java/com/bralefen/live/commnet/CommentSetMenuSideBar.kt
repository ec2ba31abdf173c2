/*
 * Sidebar form of CommentMenuView, following the same show and hide rules as the dialog version.
 * BaseSidebar supplies the lifecycle, calling createContentView and initListener, while this class
 * sets a transparent background and full-size content. Each dismissal calls onLoadError on the
 * hosted CommentBaseView.
 */
package com.bralefen.live.commnet

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bralefen.live.landsidebar.BaseSidebar
import com.qihoo.qchat.R

class CommentSetMenuSideBar(context: Activity, private val island: Boolean,private val authorUid: String, private val liveId: String) : BaseSidebar(context), CommentMenuView {

    private var contentView: CommentBaseView? = null

    override fun getBackgroundColorRes(): Int {
        return R.color.color_transparent
    }

    override fun getContentSize(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * contentView is set only here, so getContentView throws if it is called before this has run.
     */
    override fun createContentView(context: Activity): View? {
        contentView = CommentBaseView(context, island)
        return contentView
    }

    override fun initListener() {
        setOnDismissListener {
            onDismissed(this)
        }
    }

    private fun onDismissed(dialog: CommentSetMenuSideBar) {
        contentView?.onLoadError()
    }

    override fun getContentView(): CommentBaseView {
        return contentView!!
    }

    override fun hideMenu() {
        if (isShowing()) {
            dismiss()
        }
    }

    /**
     * isLoad true clears earlier authority before bind; the helper passes false when returning
     * from the sensitive view.
     */
    override fun showMenu(isLoad: Boolean) {
        if (!isShowing()) {
            if (isLoad) {
                contentView?.setAuthority(null)
            }
            contentView?.bind(authorUid, liveId)
            showSidebar()
        }
    }
}
