/*
 * A 54dp square card tile that either offers an invite action or shows a feed image with rounded
 * corners. bindData stores the invitee uid and the feed's invite flag, then picks one of the two
 * branches. In the invite branch a click runs inviteUser, which posts the stored uid to the
 * invite-publish endpoint and reports the result in a toast. bindData must run before any click,
 * since inviteUser does nothing while the uid is empty.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.imchat.bean.MsgChatCardFeedInfo
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

class MsgChatCardDynamicItemView : RelativeLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.aob, this, true)
        iconView = findViewById(com.qihoo.qchatkit.R.id.image_icon)
    }


    /**
     * Null only if the inflated layout lacks image_icon; bindData then sets neither the image nor
     * the click behaviour.
     */
    private var iconView: ImageView? = null
    private var canInvite = false
    private var inviteeUid: String? = null

    val isCanInvite: Boolean
        get() = this.canInvite


    /**
     * Uses LinearLayout params, so the tile is meant for a LinearLayout parent. It returns this so
     * the call can be chained after construction, for example inside addView.
     */
    fun applyLayoutParams(): MsgChatCardDynamicItemView {
        layoutParams = LinearLayout.LayoutParams(DisplayUtils.dpToPx(54.0f), DisplayUtils.dpToPx(54.0f)).apply {
            leftMargin = DisplayUtils.dpToPx(10.0f)
        }
        return this;
    }

    fun bindData(inviteeUid:String?,mCardFeedInfo: MsgChatCardFeedInfo) {
        this.inviteeUid = inviteeUid

        canInvite = mCardFeedInfo.isCanInvite()
        iconView?.let {
            if (isCanInvite) {
                it.setImageResource(R.drawable.b1_)
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        inviteUser()
                    }
                })
            } else {
                // setOnClickListener(null) does not clear the clickable flag that an earlier
                // invite binding set. The flag is reset here so that a reused view stops taking
                // taps.
                setOnClickListener(null)
                isClickable = false
                GlideImageLoader.getInstance().loadWithFloatCornersSize(
                    mCardFeedInfo.getImageUrl(), it, Resource.dpToPx(8.0f),
                    Resource.dpToPx(8.0f), Resource.dpToPx(8.0f), Resource.dpToPx(8.0f), -1, -1
                )
            }
        }

    }


    fun inviteUser() {
        // Guards against a null or empty uid, for example when bindData has not run yet.
        if (TextUtils.isEmpty(inviteeUid)) {
            return
        }
        val listener = object : JsonRequestListener {
            override fun onResponse(jsonObject: JSONObject) {
                //成功的信息
                ToastUtils.showToast(context, "已成功邀请Ta发布更多动态")
            }

            override fun onFailure(
                e: HttpError?,
                errno: Int,
                msg: String?,
                jsonObject: JSONObject?
            ) {
                // Failures that come with no message stay silent.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(context, msg)
                }
            }
        }
        val request: HttpRequest<JSONObject> =
            JsonRequest(1, HttpConstant.ChatMsg.INVITE_PUBLISH_DYNAMIC, listener)
        request.addPostParameter("invitee_uid", inviteeUid)
        HttpClient.addRequest(request)
    }

}
