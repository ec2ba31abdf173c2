/*
 * Bottom-anchored dialog form of CommentMenuView that hosts a CommentBaseView. The content view is
 * built in init, so getContentView works before the dialog is first shown. onCreate attaches it at
 * full width with no dimming, panning for the soft keyboard, and registers a dismiss listener that
 * calls onLoadError on the content. showMenu binds the author and room each time it opens the
 * dialog.
 */
package com.bralefen.live.commnet

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.qihoo.qchatkit.R

class CommentSetMenu(context: Activity, private val island: Boolean, private val authorUid: String, private val liveId: String)
    : Dialog(context, R.style.UserMiniDialog), CommentMenuView {

    private var contentView: CommentBaseView? = null

    init {
       createContentView(context)
    }

    private fun createContentView(context: Activity) {
        contentView = CommentBaseView(context, island)
    }

    private fun onDismissed(dialog: CommentSetMenu, dialogInterface: DialogInterface) {
        contentView?.onLoadError()
    }

    override fun getContentView(): CommentBaseView {
         // contentView is assigned during construction, so this !! cannot fail.
         return contentView!!
    }

    override fun hideMenu() {
        if (isShowing()) {
            dismiss()
        }
    }

    override fun showMenu(isLoad: Boolean) {
        if (!isShowing()) {
            if (isLoad) {
                // isLoad true wipes the earlier authority so bind starts fresh; false keeps it, as
                // when the helper reopens the menu after the sensitive view closes.
                contentView?.setAuthority(null)
            }
            contentView?.bind(authorUid, liveId)
            show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(contentView!!, layoutParams)
        var layoutParam = window?.attributes
        layoutParam?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParam?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParam?.gravity = Gravity.BOTTOM
        window?.attributes = layoutParam
        window?.setDimAmount(0.0f)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Registered in onCreate, so it covers every dismissal from the first show on, hideMenu
        // included, and each one calls onLoadError.
        setOnDismissListener {
            dialogInterface -> onDismissed(this@CommentSetMenu, dialogInterface)
        }
    }
}
