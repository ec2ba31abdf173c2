/*
 * Shows a tip with cancel and confirm buttons and a tappable "no remind" area that toggles a check
 * image. The constructor inflates the layout and wires the clicks, so setContent can be called
 * right after construction. onClick sends each tap, by view id, to the DismissListener, and both
 * buttons then dismiss the dialog. setDismissListener also routes a system cancel, such as back or
 * an outside tap, to onCancel.
 */
package com.bralefen.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.qchatkit.R

class PrepareLiveTipDialog(context: Context) : Dialog(context, R.style.NoAnimationCustomDialog),
    View.OnClickListener {
    private var contentText: TextView? = null
    private var checkBox: ImageView? = null
    private var confirmCheckArea: View? = null
    private var cancelButton: TextView? = null
    private var sureButton: TextView? = null

    private var dismissListener: DismissListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        setContentView(com.kailintv.xiaotuailiao.R.layout.dialog_prepare_live_tip)
        var titleText = findViewById<View>(com.bralefen.byteeffect.R.id.tv_title) as TextView
        contentText = findViewById<View>(com.bralefen.byteeffect.R.id.tv_content) as TextView
        // Starts unselected, so each new dialog begins with "no remind" off.
        checkBox = (findViewById<View>(com.kailintv.xiaotuailiao.R.id.iv_no_remind) as ImageView).apply {
            isSelected = false
        }
        confirmCheckArea = (findViewById<View>(com.kailintv.xiaotuailiao.R.id.layout_no_remind) as View).apply {
            setOnClickListener(this@PrepareLiveTipDialog)
        }
        cancelButton = findViewById<TextView>(com.bralefen.byteeffect.R.id.tv_cancel)?.apply {
            setOnClickListener(this@PrepareLiveTipDialog)
        }
        sureButton = findViewById<TextView>(com.bralefen.byteeffect.R.id.tv_sure)?.apply {
            setOnClickListener(this@PrepareLiveTipDialog)
        }
    }

    private fun toggleCheckBox() {
        // Flips the selected state. If checkBox is null, the safe call skips the assignment.
        checkBox?.isSelected = checkBox?.isSelected?.not() ?: false
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
        // The cancel listener only fires on cancel(). dismiss() from the buttons does not trigger
        // it, so the cancel button reports onCancel only once.
        setOnCancelListener {
            dismissListener?.onCancel()
        }
    }

    fun setContent(msg: String) {
        contentText?.text = msg
    }

    override fun onClick(v: View?) {
        // A null view returns without doing anything.
        when (v?.id ?: return) {
            com.bralefen.byteeffect.R.id.tv_cancel -> {
                dismissListener?.onCancel()
                dismiss()
            }

            com.bralefen.byteeffect.R.id.tv_sure -> {
                dismissListener?.onSure()
                // onSure always fires first. onConfirmWithChecked follows only while the toggle is
                // selected, so a listener gets both calls in that case.
                if (checkBox?.isSelected == true) {
                    dismissListener?.onConfirmWithChecked()
                }
                dismiss()
            }

            com.kailintv.xiaotuailiao.R.id.layout_no_remind -> {
                toggleCheckBox()
            }
        }
    }

    interface DismissListener {
        /**
         * 未点击确定时的回调，如点击取消、点击外部、返回键等
         */
        fun onCancel()

        /**
         * 点击了确定
         */
        fun onSure()

        /**
         * 同时点击了确定和不再提醒
         */
        fun onConfirmWithChecked()
    }
}
