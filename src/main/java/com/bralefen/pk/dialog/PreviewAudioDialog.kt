/*
 * Builds a title and a confirm button in code. The click goes straight to the listener set by
 * setOnConfirmListener, and nothing else runs on confirm. The window is placed at the bottom at
 * full width in onStart, once the dialog's window exists.
 */
package com.bralefen.pk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

/**
 * Asked before a video live switches to a voice (audio) live: the confirm button hands the click to
 * the listener the live screen set, which switches the mode and dismisses the dialog; back or a
 * touch outside leaves the live as it is.
 */
class PreviewAudioDialog : DialogFragment() {

    /**
     * If this is null, confirm does nothing and the dialog stays open.
     */
    private var confirmListener: View.OnClickListener? = null

    fun setOnConfirmListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar; the layout comes from the shared mini-dialog style.
        setStyle(STYLE_NO_TITLE, com.qihoo.qchatkit.R.style.UserMiniDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = DisplayUtils.dip2px(16f)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFFFFFFFF.toInt())
        root.setPadding(padding, padding, padding, padding)
        val title = TextView(context)
        title.setText(R.string.bav)
        title.setTextColor(0xFF333333.toInt())
        title.textSize = 16f
        title.gravity = Gravity.CENTER
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val confirm = TextView(context)
        confirm.setText(android.R.string.ok)
        confirm.setTextColor(0xFFFFFFFF.toInt())
        confirm.setBackgroundColor(0xFFFF3D6B.toInt())
        confirm.gravity = Gravity.CENTER
        confirm.setPadding(padding, padding / 2, padding, padding / 2)
        // Read at click time, so a listener set after the view is built still gets the click, with
        // the clicked view passed through.
        confirm.setOnClickListener { confirmListener?.onClick(it) }
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = padding
        root.addView(confirm, lp)
        return root
    }

    /**
     * Done here because the dialog and its window exist by onStart; setLayout makes the window
     * full width.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
