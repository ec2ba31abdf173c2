/*
 * Shows a notice built from a push message. bindData fills an icon, up to three text lines and an
 * action button from the message's ext part, and hides each view whose text is empty. initView
 * looks up the child views after the layout is inflated and registers this view as the click
 * listener for the button and the close icon. Both clicks finish the hosting Activity when the
 * context is one.
 */
package com.bralefen.live.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.bean.chat.PushLiveForbiddenExtBean
import com.bralefen.main.message.kefu.KefuUtils
import com.bralefen.push.PushLiveForbiddenBean
import com.kailintv.xiaotuailiao.R

class LiveForbiddenDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr), View.OnClickListener{

    override fun getLayoutId(): Int {
        return R.layout.ao1
    }

    private var iconView: ImageView? = null
    private var reasonView: TextView? = null
    private var reasonSubView: TextView? = null
    private var expireView: TextView? = null
    private var actionButton: Button? = null
    private var closeView: ImageView? = null

    override fun initView() {
        iconView = findViewById(R.id.b_j)
        reasonView = findViewById(R.id.e90)
        reasonSubView = findViewById(R.id.e4s)
        expireView = findViewById(R.id.e4t)
        actionButton = findViewById(R.id.rl)
        actionButton?.setOnClickListener(this)
        closeView = findViewById(com.qihoo.qchatkit.R.id.img_close)
        closeView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and ids other than the two below do nothing.
        when (v?.id ?: return) {
            R.id.rl -> {
                // KefuUtils.openKefu is called first, and then the screen is finished so the
                // notice does not stay behind what was opened.
                KefuUtils.openKefu()
                if (context is Activity)
                    (context as Activity).finish()
            }
            com.qihoo.qchatkit.R.id.img_close -> {
                if (context is Activity)
                    (context as Activity).finish()
            }
        }
    }

    fun bindData(bean: PushLiveForbiddenBean?) {
        // Nothing is bound when the bean or its ext is null, so the views keep whatever the layout
        // set.
        val ext: PushLiveForbiddenExtBean = bean?.ext ?: return
        // iconView is asserted non-null, so initView must have run before bindData is called.
        GlideImageLoader.getInstance().loadFull(ext.icon, iconView!!, placeholder = R.drawable.bhg)
        reasonView?.setVisibility(if (TextUtils.isEmpty(ext.reason)) GONE else VISIBLE)
        reasonView?.setText(ext.reason)
        reasonSubView?.setVisibility(if (TextUtils.isEmpty(ext.reason_sub)) GONE else VISIBLE)
        reasonSubView?.setText(ext.reason_sub)
        expireView?.setVisibility(if (TextUtils.isEmpty(ext.expire)) GONE else VISIBLE)
        expireView?.setText(ext.expire)
        // With an empty label the button is hidden, leaving only the close icon to leave the
        // screen.
        actionButton?.setVisibility(if (TextUtils.isEmpty(ext.btn_txt)) GONE else VISIBLE)
        actionButton?.setText(ext.btn_txt)
    }
}
