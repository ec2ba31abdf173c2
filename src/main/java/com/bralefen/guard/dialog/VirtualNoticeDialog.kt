/*
 * Shows a notice dialog whose title, message and button text come from a VirtualNoticeBean passed
 * to bindNotice. Pressing the button acts on the bean's type, starting an upgrade check for type 1
 * or opening or forwarding a link for type 2, and then dismisses the dialog. Window size and
 * position are applied in onCreate from dialogStyle, so dialogStyle must be set before the dialog
 * is first shown.
 */
package com.bralefen.guard.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.bralefen.base.CustomBaseDialog
import com.bralefen.guard.model.VirtualNoticeBean
import com.bralefen.upgrade.Upgrade
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.qihoo.qchatkit.R

class VirtualNoticeDialog(context: Context): CustomBaseDialog(context, R.style.CustomDialog), View.OnClickListener {
    var dialogStyle = 0 // 0: middle Dialog, 1: bottom sheet
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var buttonView: TextView? = null

    /**
     * Readable from outside but set only through bindNotice; it is the bean the button acts on.
     */
    var noticeBean: VirtualNoticeBean? = null
        private set
    var actionCallback: ((action: String?)->Unit)? = null

    init {
        setContentView(com.kailintv.xiaotuailiao.R.layout.dialog_virtual_notice)
        titleView = findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.virtual_notice_title)
        messageView = findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.virtual_notice_message)
        buttonView = findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.virtual_notice_button).also {
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == com.kailintv.xiaotuailiao.R.id.virtual_notice_button) {
            noticeBean?.let {
                // Types other than 1 and 2 do nothing beyond dismissing.
                when(it.type) {
                    1 -> {
                        val activity = getActivity()
                        // The upgrade check needs an activity; without one the click only
                        // dismisses.
                        if (activity != null) {
                            Upgrade(activity).checkUpdate(false)
                        }
                    }
                    2 -> {
                        // Links that are neither app schemes nor web addresses go to the callback
                        it.url?.let { value ->
                            if (value.startsWith("bralefen") || value.startsWith("http")) {
                                JumpUtils.H5Inner.builder(value).startWith(context)
                            } else {
                                actionCallback?.invoke(value)
                            }
                        }
                    }
                }
            }
            // Runs for every button click, whether or not a bean is bound.
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyWindowParams()
    }

    fun bindNotice(noticeBean: VirtualNoticeBean) {
        this.noticeBean = noticeBean
        // Null or empty fields leave that view's current text unchanged, either the layout default
        // or text from an earlier bind.
        if (!noticeBean.title.isNullOrEmpty()) {
            titleView?.text = noticeBean.title
        }
        if (!noticeBean.message.isNullOrEmpty()) {
            messageView?.text = noticeBean.message
        }
        if (!noticeBean.buttonMessage.isNullOrEmpty()) {
            buttonView?.text = noticeBean.buttonMessage
        }
    }

    @SuppressLint("RtlHardcoded")
    fun applyWindowParams() {
        window?.let { window ->
            val lp = window.attributes
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            // Width is a fixed 315dp for both styles.
            lp.width = DisplayUtils.dip2px(315f)
            if (dialogStyle == 0) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.CENTER
            } else {
                // In landscape the bottom style is centred like the middle style.
                if (com.bralefen.utils.DisplayUtils.isLandscape()) {
                    lp.gravity = Gravity.CENTER
                } else {
                    // The vertical margin is a fraction of the screen height, so the sheet sits
                    // 35% of that height above the bottom edge.
                    lp.verticalMargin = 0.35f
                    lp.gravity = Gravity.BOTTOM
                    lp.windowAnimations = com.kailintv.xiaotuailiao.R.style.BottomDialogAnimation
                }
            }
            window.attributes = lp
        }
    }
}
