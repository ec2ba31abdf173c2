/*
 * A full-screen view with the page background, inflated from childmode_page_view, that shows a
 * message, an image and a close button. The close button calls disableChildMode, which sends an
 * unverified ChildModeChange(false) through the shared helper. That posts the change event while
 * the helper's active flag stays as it was.
 */
package com.bralefen.childmode

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bralefen.baseui.R

class ChildModePageView(context: Context?) : RelativeLayout(context) {

    private var messageView: TextView? = null
    private var imageView: ImageView? = null

    init {
        setBackgroundResource(R.color.page_background)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.childmode_page_view, this, true)
        messageView = findViewById(R.id.childmode_message)
        imageView = findViewById(R.id.childmode_image)
        findViewById<TextView>(R.id.childmode_close).setOnClickListener {
            // 点击关闭按钮，通知关闭青少年模式
            disableChildMode()
        }
    }

    fun getMessageView() = messageView

    fun disableChildMode() {
        val acti = this.context
        acti?.let {
            // The context is cast to Activity. getHelper also moves the helper's weak reference
            // and tag to this Activity.
            ChildModeDialogHelper.getHelper(acti as Activity).applyChange(ChildModeChange(false))
        }

    }

    /**
     * Hides only the image and the message; the close button stays visible.
     */
    fun hideViews() {
        imageView?.visibility = GONE
        messageView?.visibility = GONE
    }

    /**
     * A null message leaves the current text.
     */
    fun setMessage(message: String?) {
        message?.let {
            getMessageView()?.text = message
        }
    }
}
