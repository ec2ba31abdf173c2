/*
 * Bottom dialog that asks the guest to renew a party-room order, showing their avatar and a tip
 * with the trimmed nickname and a countdown from 59. onCreate binds the views, wraps
 * countDownListener in a CountDownWorker and starts the count. Each tick rewrites the tip, the end
 * of the count dismisses the dialog, and leaving the window cancels the worker. Pressing renew
 * closes this dialog and opens PartyRoomOrderConfirmDialog with the same guest, live, room and
 * order ids.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.countdown.CountDownWorker
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.byteeffect.R
import com.bralefen.utils.StringUtils

/**
 * 排位即将过期弹窗
 */
class PartyRoomOrderRenewalDialog private constructor(
    private val activity: Activity?,
    private val guestId: String,
    private val liveId: String,
    private val roomId: String,
    private val orderId: String,
    private val nickname: String,
    private val avatar: String,
) : BottomShowDialog(activity!!) {

    private var avatarView: ImageView? = null
    private var countDownTextView: TextView? = null

    private var countDownWorker: CountDownWorker? = null

    companion object {

        /**
         * This is the only way to build the dialog, since the constructor is private; the same
         * activity later hosts the confirm dialog.
         */
        fun create(
            context: Activity,
            guestId: String,
            liveId: String,
            roomId: String,
            orderId: String,
            nickname: String,
            avatar: String
        ): PartyRoomOrderRenewalDialog {
            return PartyRoomOrderRenewalDialog(
                context,
                guestId,
                liveId,
                roomId,
                orderId,
                nickname,
                avatar
            )
        }
    }

    private val countDownListener = object : CountDownWorker.CountDownListener {
        override fun onCountDown(times: Int) {
            showCountDownText(times)
        }

        override fun onCountDownOver() {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.dialog_party_room_order_renewal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The worker must exist before startCountDown runs at the end of onCreate, or the ?. call
        // there skips the count without any error.
        countDownWorker = CountDownWorker(countDownListener)

        // Views are looked up before startCountDown because loadAvatar dereferences avatarView
        // with !!.
        avatarView = findViewById(com.kailintv.xiaotuailiao.R.id.avatar_image)
        countDownTextView = findViewById(com.kailintv.xiaotuailiao.R.id.count_down_text)
        findViewById<View>(com.kailintv.xiaotuailiao.R.id.renew_button).setOnClickListener(this)

        startCountDown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops further ticks once the dialog is off screen, so neither callback touches a gone
        // dialog; it does nothing if onCreate never built the worker.
        countDownWorker?.cancel()
    }

    private fun loadAvatar(avatar: String) {
        GlideImageLoader.getInstance().loadImage(
            avatar, avatarView!!, placeholder = R.drawable.head_default
        )
    }

    private fun startCountDown() {
        loadAvatar(avatar)
        // Draws 59 at once so the tip is filled before the worker's first tick arrives.
        showCountDownText(59)
        countDownWorker?.start(59, 1000)
    }

    /**
     * 显示文案
     * 昵称规则：最多6个字，超过6个省略号
     */
    private fun showCountDownText(countdown: Int) {
        var name = nickname
        // A 9-character nickname keeps its first 6 characters plus "...", while names of 6 or
        // fewer characters, or empty ones, pass unchanged; length counts UTF-16 units.
        if (!TextUtils.isEmpty(name) && name.length > 6) {
            name = name.substring(0, 6)
            name = "$name..."
        }
        countDownTextView?.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.party_room_order_renewal_tip, name, countdown)
    }

    private fun openConfirmDialog() {
        // Dismissing first leaves only the confirm dialog on screen.
        dismiss()
        PartyRoomOrderConfirmDialog.create(
            activity!!, guestId, liveId, roomId, 1, orderId
        ).show()
    }

    override fun onClick(v: View?) {
        // Lets BottomShowDialog handle its own clicks before the renew button is matched.
        super.onClick(v)

        val id = v?.id
        when (id) {
            com.kailintv.xiaotuailiao.R.id.renew_button -> {
                openConfirmDialog()
            }
        }
    }
}
