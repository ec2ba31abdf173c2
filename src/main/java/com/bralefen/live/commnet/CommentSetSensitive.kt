/*
 * Bottom-anchored dialog form of CommentSensitiveView that hosts a CommentSetSensitiveView. The
 * dismiss listener is registered at construction and passes every dismissal to the content's click
 * handler as onClose, which is how the helper learns it may reopen the menu. show(bean) only loads
 * data while the dialog is hidden. onCreate styles the window like the menu dialog.
 */
package com.bralefen.live.commnet

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.bralefen.live.commnet.bean.ChatAuthorityBean
import com.qihoo.qchatkit.R

class CommentSetSensitive(context: Activity, private val island: Boolean) : Dialog(context, R.style.UserMiniDialog), CommentSensitiveView {

    private var contentView: CommentSetSensitiveView? = null

    init {
        createContentView(context)
    }

    private fun createContentView(context: Activity) {
        contentView = CommentSetSensitiveView(context, island)
        setOnDismissListener {
            dialogInterface ->  onDismissed(this@CommentSetSensitive, dialogInterface)
        }
    }

    /**
     * Chain: hideView dismisses, this calls onClose, and the helper's onClose calls hideView
     * again, which does nothing since the dialog is no longer showing.
     */
    private fun onDismissed(dialog: CommentSetSensitive, dialogInterface: DialogInterface) {
        val click = contentView?.getSensitiveViewClick()
        click?.onClose()
    }

    override fun getContentView(): CommentSetSensitiveView {
        return contentView!!
    }

    override fun hideView() {
        if (isShowing()) {
            dismiss()
        }
    }

    /**
     * While the dialog is already showing, a new bean is ignored rather than replacing the
     * displayed one.
     */
    override fun show(mCommentData: ChatAuthorityBean) {
       if (!isShowing()) {
            contentView?.setCommentData(mCommentData)
           show()
       }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(contentView!!, layoutParams)
        // With no window, the content is still attached but no sizing, gravity or keyboard mode is
        // applied.
        val window = getWindow()
        if (window != null) {
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
            window.setDimAmount(0.0f)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }
}
