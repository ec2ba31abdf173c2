/*
 * Asks the user to confirm a paid gift send. bindGift stores the gift, loads the receiver's avatar
 * and writes the price text. It also sets the cancel button's mode, picks up an optional H5 schema
 * and shows the dialog. onClick then acts on that stored state. The listener hears only the
 * confirm button, after the dialog is dismissed; cancel and close never call it.
 */
package com.bralefen.detail.gift.sendTogether

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.bean.chat.ChatGift
import com.bralefen.lashou.view.buff.BuffGiftManager
import com.bralefen.utils.JumpUtils
import com.bralefen.views.CircleImageView
import com.qihoo.qchatkit.R

import kotlin.math.ceil

class GiftSendTogetherConfirmDialog(context: Context) : Dialog(context,R.style.CustomDialog), View.OnClickListener {
    /**
     * 头像
     */
    private var avatarView: CircleImageView? = null

    /**
     * 内容
     */
    private var contentText: TextView? = null

    /**
     * 确认
     */
    private var sureText: TextView? = null

    /**
     * 取消
     */
    private var cancelText: TextView? = null

    /**
     * 关闭
     */
    private var closeIcon: ImageView? = null

    /**
     * 监听
     */
    private var listener: DialogListener? = null

    /**
     * 礼物对象
     */
    private var chatGift: ChatGift? = null

    /**
     * 更换主播开关
     */
    private var canChangeHost: Boolean = false

    /**
     * H5页面
     */
    private var h5Schema: String? = null

    init {
        setContentView(com.kailintv.xiaotuailiao.R.layout.nj)

        avatarView = findViewById(com.kailintv.xiaotuailiao.R.id.a5k)
        contentText = findViewById(com.bralefen.byteeffect.R.id.tv_content)
        sureText = findViewById(com.bralefen.byteeffect.R.id.tv_sure)
        cancelText = findViewById(com.bralefen.byteeffect.R.id.tv_cancel)
        closeIcon = findViewById(R.id.iv_close)


        sureText?.setOnClickListener(this)
        cancelText?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
    }

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    /**
     * A null canChange is handled like false. Every call resets the button mode and the schema, so
     * one dialog can be bound again for a new gift.
     */
    fun bindGift(_chatGift: ChatGift?, canChange: Boolean?) {
        this.chatGift = _chatGift

        _chatGift?.let {
            // 接收方头像
            GlideImageLoader.getInstance().loadDefault(it.mReceiver.avatar, avatarView!!)
        }

        _chatGift?.mGiftBean?.let {
            val manager = BuffGiftManager.getInstance()
            // With a price buff the amount is scaled and rounded up: 99 at ratio 0.9 gives 89.1,
            // shown as 90.
            val amount = if (manager.hasBuff("price")) {
                ceil(it.amount * manager.getBuffRatio("price")).toLong()
            } else {
                it.amount.toLong()
            }

            contentText?.text = "确定花费${amount}豆，向“${_chatGift.mReceiver.verifiedName}”赠送“${it.giftname}”吗？"
        }


        if (canChange == true) {
            canChangeHost = true
            cancelText?.text = "更换主播"
            closeIcon?.visibility = View.VISIBLE
        } else {
            canChangeHost = false
            cancelText?.text = "取消"
            closeIcon?.visibility = View.GONE
        }

        // Cleared first, so a schema from an earlier gift never survives when the new gift has
        // none.
        h5Schema = null
        _chatGift?.mGiftBean?.property?.property_android?.send_together?.let {
            h5Schema = it.h5_pop_window_schema
        }

        show()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Dismissed before the callback, so the listener runs with the dialog already closed.
            com.bralefen.byteeffect.R.id.tv_sure -> {
                dismiss()
                listener?.onConfirm(chatGift)
            }
            com.bralefen.byteeffect.R.id.tv_cancel -> {
                // The H5 page opens only in change-host mode with a non-empty schema; the dialog
                // closes either way.
                if (canChangeHost && !TextUtils.isEmpty(h5Schema)) {
                    JumpUtils.SubscriptH5Inner.create(h5Schema)
                            .start(context)
                }
                dismiss()
            }
            R.id.iv_close -> {
                dismiss()
            }
            else -> {

            }
        }
    }
}
