/*
 * Builds a vertical list of four text options in code. Each option closes the dialog and then runs
 * its action. The two mode options send "video" or "audio" to onModeChanged, one calls
 * onDisconnect, and the last only closes. setData just stores liveId, authorId and linkStreamId
 * for outside code to read back.
 */
package com.bralefen.pk.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.utils.DisplayUtils

/**
 * Bottom sheet of an anchor in a multi-link: switch the link to video or voice, or leave it. The
 * choice goes to the ChangeModeListener; the dialog closes on any choice.
 */
class MultiLinkChangeModeDialog(activity: Activity) : Dialog(activity, com.qihoo.qchatkit.R.style.UserMiniDialog) {

    interface ChangeModeListener {
        fun onDisconnect()
        fun onModeChanged(mode: String)
    }

    /**
     * Read at click time, so it can be set or replaced after the dialog is built. If it is null,
     * every option only closes the dialog.
     */
    private var listener: ChangeModeListener? = null
    var liveId: String? = null
        private set
    var authorId: String? = null
        private set
    var linkStreamId: String? = null
        private set

    init {
        // 16dp sides, with half that at top and bottom.
        val padding = DisplayUtils.dip2px(16f)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFFFFFFFF.toInt())
        root.setPadding(padding, padding / 2, padding, padding / 2)
        addOption(root, "视频连线") { listener?.onModeChanged("video") }
        addOption(root, "语音连线") { listener?.onModeChanged("audio") }
        addOption(root, "断开连线") { listener?.onDisconnect() }
        // Cancel has an empty action, so it only dismisses.
        addOption(root, "取消") {}
        setContentView(root)
        setCanceledOnTouchOutside(true)
        // A full-width sheet pinned to the bottom of the screen.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun addOption(root: LinearLayout, text: String, action: () -> Unit) {
        val option = TextView(context)
        option.text = text
        option.gravity = Gravity.CENTER
        option.textSize = 15f
        option.setTextColor(0xFF333333.toInt())
        val padding = DisplayUtils.dip2px(12f)
        option.setPadding(0, padding, 0, padding)
        option.setOnClickListener {
            // Dismiss runs before the action, so the listener sees the dialog already closing.
            dismiss()
            action()
        }
        root.addView(option, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setChangeModeListener(listener: ChangeModeListener?) {
        this.listener = listener
    }

    /** The link the choice is about: the live, its anchor and the link's stream. */
    fun setData(liveId: String?, authorId: String?, linkStreamId: String?) {
        // Stored only here; the three values are read through their getters and have no private
        // setters elsewhere.
        this.liveId = liveId
        this.authorId = authorId
        this.linkStreamId = linkStreamId
    }
}
