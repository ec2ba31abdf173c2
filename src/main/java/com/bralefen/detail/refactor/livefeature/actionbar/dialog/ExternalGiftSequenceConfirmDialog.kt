/*
 * Shows a centered confirmation dialog for an external gift sequence, with two option texts and a
 * cancel text. A caller registers a GiftSequenceDialogClickListener via setClickListener and fills
 * the icon and texts with showConfirmContent, which needs the views bound in initViews. Each tap
 * on one of the three texts dismisses the dialog first and only then notifies the listener, so the
 * callback runs after the dialog is already closing.
 */
package com.bralefen.detail.refactor.livefeature.actionbar.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.CenterShowDialog
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.kailintv.xiaotuailiao.R

class ExternalGiftSequenceConfirmDialog(context: Activity) : CenterShowDialog(context) {

    /**
     * Receives one outcome per tap: onOptionSelected for either option, or cancel for the third
     * text view.
     */
    interface GiftSequenceDialogClickListener {
        fun onOptionSelected(actionType: Int)

        fun cancel()
    }

    private var clickListener: GiftSequenceDialogClickListener? = null

    private var giftIcon: ImageView? = null
    private var amountText: TextView? = null
    private var textOne: TextView? = null
    private var textTwo: TextView? = null
    private var textThree: TextView? = null

    /**
     * Tapping outside does not close the dialog, so the text views are the way to get a listener
     * callback.
     */
    override fun initDialogAttrs(context: Context?) {
        super.initDialogAttrs(context)
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.nv
    }

    override fun initViews() {
        giftIcon = findViewById(R.id.be3)
        amountText = findViewById(com.bralefen.byteeffect.R.id.tv_title)
        textOne = findViewById(R.id.e31)
        textOne?.setOnClickListener(this)
        textTwo = findViewById(R.id.e30)
        textTwo?.setOnClickListener(this)
        textThree = findViewById(com.bralefen.byteeffect.R.id.tv_cancel)
        textThree?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // The first option reports 1, the second option reports 2
        when (v?.id ?: return) {
            R.id.e31 -> {
                dismiss()
                clickListener?.onOptionSelected(1)
            }
            R.id.e30 -> {
                dismiss()
                clickListener?.onOptionSelected(2)
            }
            com.bralefen.byteeffect.R.id.tv_cancel -> {
                dismiss()
                clickListener?.cancel()
            }
            else -> {
            }
        }
    }

    fun setClickListener(listener: GiftSequenceDialogClickListener?) {
        this.clickListener = listener
    }

    /**
     * Does nothing when bean or its confirmContent is null. The icon is visible only for group
     * cards, but its image is loaded either way; the four texts are copied directly from
     * confirmContent.
     */
    fun showConfirmContent(bean: ExternalGiftSequenceBean?) {
        val content = bean?.confirmContent ?: return

        giftIcon?.visibility = if (bean.isGroupCard) View.VISIBLE else View.GONE
        GlideImageLoader.getInstance().loadImage(content.icon, giftIcon!!)

        amountText?.text = content.amountContent
        textOne?.text = content.textOne
        textTwo?.text = content.textTwo
        textThree?.text = content.textThree
    }
}
