/*
 * Shows a CloudControlBlockView as a full-window dialog, either for a tab's rule looked up through
 * the shared CloudControlBlockManager or for a given CloudControlBlockInfo. The view's button is
 * the only way out: it notifies the listener once, drops it, then dismisses. A listener must
 * therefore be set again before each later show.
 */
package com.bralefen.cloudcontrolblock.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import com.bralefen.cloudcontrolblock.R
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView

class CloudControlBlockDialog : Dialog {
    private val view: CloudControlBlockView
    private var listener: OnCloudControlBlockDialogListener? = null

    constructor(context: Context) : this(context, R.style.CloudControlBlockDialogTheme)
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        view = CloudControlBlockView(context)
        setContentView(view)
        // Sets both window dimensions to MATCH_PARENT so the view fills the screen; when window is
        // null the size is left to the theme.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        view.applyDialogStyle()

        view.setOnCloudControlBlockListener(object : CloudControlBlockView.OnCloudControlBlockListener {
            override fun onBtnClick() {
                listener?.onDismiss()
                listener = null
                dismiss()
            }

        })
    }

    fun setListener(listener: OnCloudControlBlockDialogListener?) {
        this.listener = listener
    }

    /**
     * Shows nothing when the tab has no rule or its rule is closed; applyToView has then already
     * hidden the view.
     */
    fun showForTab(index: Int) {
        if (CloudControlBlockManager.instance.applyToView(view, index)) {
            show()
        }
    }

    fun showInfo(info: CloudControlBlockInfo) {
        view.bindInfo(info)
        show()
    }

    interface OnCloudControlBlockDialogListener {
        fun onDismiss()
    }
}
