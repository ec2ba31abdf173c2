/*
 * Dialog with a message and two buttons that reports which button was tapped. setContent must be
 * called before the first show, because onCreate runs initViews only then, copying the stored
 * message and first-button label into the views. The second button keeps its label from the
 * layout. Either button notifies the DismissListener, if one is set, and then dismisses. Back
 * press or an outside touch also closes the dialog but calls neither listener method.
 */
package com.bralefen.sayhello.send

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bralefen.sayhello.R

class SayHelloFreeNumDialog : Dialog, View.OnClickListener {
    private var context: Context? = null
    private var messageView: TextView? = null
    private var firstButton: TextView? = null
    private var secondButton: TextView? = null
    private var dismissListener: DismissListener? = null


    /**
     * Held only until initViews applies it, so later setContent calls do not change an already
     * created dialog.
     */
    private var message: String? = null
    private var firstButtonText: String? = null

    constructor(context: Context, theme: Int) : super(context, theme) {
        this.context = context
    }

    fun initViews() {
        // Needs the views from setContentView, so it runs only inside onCreate.
        firstButton = findViewById<View>(R.id.free_num_first_button) as TextView
        secondButton = findViewById<View>(R.id.free_num_second_button) as TextView
        messageView = findViewById<View>(R.id.free_num_message) as TextView
        messageView?.setText(message)
        firstButton?.setText(firstButtonText)
        firstButton?.setOnClickListener(this)
        secondButton?.setOnClickListener(this)
    }

    fun setContent(message: String?, firstButtonText: String?) {
        this.message = message
        this.firstButtonText = firstButtonText
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    override fun onClick(v: View) {
        // Both buttons share this listener and are told apart by view id.
        when (v.getId()) {
            R.id.free_num_first_button -> {
                if (null != dismissListener) {
                    dismissListener!!.onFirstClick()
                }
                this.dismiss()
            }

            R.id.free_num_second_button -> {
                if (null != dismissListener) {
                    dismissListener!!.onSecondClick()
                }
                this.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.say_hello_free_num_dialog)
        initViews()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    interface DismissListener {
        fun onFirstClick()
        fun onSecondClick()
    }
}
