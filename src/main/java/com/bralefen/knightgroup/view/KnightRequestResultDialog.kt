/*
 * Presents a result dialog with a title and confirm and cancel buttons, and reports the user's
 * choice to a KnightReqResultListener. The constructor sets the layout and binds the views, so the
 * text setters work right after construction. A click on confirm or cancel calls the matching
 * listener method and then dismiss, which also calls onDismiss with null.
 */
package com.bralefen.knightgroup.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bralefen.knightgroup.R

class KnightRequestResultDialog(context: Context) : Dialog(context, R.style.KnightResultDialog), View.OnClickListener {

    private val ownerContext: Context = context
    private var titleView: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null
    private var listener: KnightReqResultListener? = null

    init {
        initView()
    }

    fun bindViews() {
        confirmButton = findViewById(R.id.result_confirm)
        val contentView = findViewById<TextView>(R.id.result_content)
        cancelButton = findViewById(R.id.result_cancel)
        titleView = findViewById(R.id.result_title)
        confirmButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
    }

    fun initView() {
        setContentView(R.layout.knight_request_result_dialog)
        bindViews()
    }

    fun setCancelText(text: String?) {
        cancelButton?.text = text
        // Null or empty text hides the cancel button with GONE. The title setter below works the
        // same way.
        cancelButton?.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setConfirmText(text: String?) {
        confirmButton?.text = text
    }

    fun setTitleText(title: String?) {
        titleView?.text = title
        titleView?.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
    }

    fun setListener(listener: KnightReqResultListener?) {
        this.listener = listener
    }

    override fun dismiss() {
        // Every dismissal through this method, including those triggered by the buttons, notifies
        // onDismiss before the dialog closes.
        listener?.onDismiss(null)
        super.dismiss()
    }

    override fun onClick(v: View) {
        if (v == confirmButton) {
            listener?.onConfirm()
            dismiss()
        } else if (v == cancelButton) {
            listener?.onCancel()
            dismiss()
        }
    }

    interface KnightReqResultListener {
        fun onDismiss(svgaPlayer: Any?)
        // 点确定
        fun onConfirm()
        // 点取消
        fun onCancel()
    }
}
