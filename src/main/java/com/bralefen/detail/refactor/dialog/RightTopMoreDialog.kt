/*
 * Shows a full-width sheet pinned to the top of the screen, 392 dp tall, with share, more,
 * minimize and close actions for a room. The constructor sets up the window and makes the dialog
 * the click handler for every action view. onClick passes the tapped action to the listener given
 * through setListener and then closes the sheet. Tapping the outside area only closes it, with no
 * callback.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.bralefen.utils.DisplayUtils
import com.qihoo.qchatkit.R

class RightTopMoreDialog(context: Context) :Dialog(context, R.style.CustomDialog) , View.OnClickListener {
    private val shareText: TextView
    private val moreText: TextView
    private val minimizeText: TextView
    private val closeText: TextView

    init {
        setContentView(com.kailintv.xiaotuailiao.R.layout.dialog_right_top_more)
        window?.decorView?.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.right_top_more_bg)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The dp value is converted to pixels so the sheet keeps the same physical height at any
        // screen density.
        params?.height = DisplayUtils.dpToPx(392f)
        window?.setGravity(Gravity.TOP)
        window?.setWindowAnimations(com.kailintv.xiaotuailiao.R.style.right_top_more_anim)
        // This assignment replaces all window flags, so the translucent-status flag must be set
        // afterwards, as below; swapping the order would clear it.
        params?.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // layoutInDisplayCutoutMode exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= 28 && params != null) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES//显示到刘海区域
        }
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        shareText = findViewById(com.kailintv.xiaotuailiao.R.id.tv_room_share)
        shareText.setOnClickListener(this)
        moreText = findViewById(com.kailintv.xiaotuailiao.R.id.tv_room_more)
        moreText.setOnClickListener(this)
        minimizeText = findViewById(com.kailintv.xiaotuailiao.R.id.tv_room_minimize)
        minimizeText.setOnClickListener(this)
        closeText = findViewById(com.kailintv.xiaotuailiao.R.id.tv_room_close)
        closeText.setOnClickListener(this)
        findViewById<View>(com.kailintv.xiaotuailiao.R.id.right_top_more_outside).setOnClickListener(this)
    }

    /**
     * Kotlin runs initializers in declaration order and this comes after init, so a value assigned
     * inside init would be reset to null here.
     */
    private var listener: IRightTopMoreBtnListener? = null

    fun setListener(listener: IRightTopMoreBtnListener?) {
        this.listener = listener
    }


    /**
     * The listener runs before dismiss, so it is called while the sheet is still showing. With no
     * listener set, a tap just closes the sheet, and unmatched ids leave it open.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.kailintv.xiaotuailiao.R.id.tv_room_share->{
                listener?.onShareClick()
                dismiss()
            }
            com.kailintv.xiaotuailiao.R.id.tv_room_more->{
                listener?.onMoreClick()
                dismiss()
            }
            com.kailintv.xiaotuailiao.R.id.tv_room_minimize->{
                listener?.onCollapseClick()
                dismiss()
            }
            com.kailintv.xiaotuailiao.R.id.tv_room_close->{
                listener?.onExitClick()
                dismiss()
            }
            com.kailintv.xiaotuailiao.R.id.right_top_more_outside->{
                dismiss()
            }
        }
    }


    override fun show() {
        super.show()
    }
}
