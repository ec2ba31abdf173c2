/*
 * Shows a chat-room bottom notice built from ChatRoomBottomNoticeBean. It has a gradient or image
 * background, optional left and right pictures, and text with highlighted words. createDialog
 * stores the bean and callback, and onCreate finds the views, attaches click listeners and binds
 * the notice. Tapping any content area dismisses the dialog and runs the bean's click_goto action.
 * That action is a login redirect, an in-app URL jump, or a request whose reply message is
 * toasted. The callback supplies the live id, author id and activity at click time.
 */
package com.bralefen.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.bean.chat.ChatRoomBottomNoticeBean
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.ViewUtilsLite
import com.qihoo.qchatkit.R
import org.json.JSONObject

class RoomBottomNoticeDialog private constructor(context: Activity) : BottomShowDialog(context, R.style.BottomShowNonDim) {
    /**
     * View fields stay null until onCreate finds them.
     */
    private var backgroundView: View? = null
    private var backgroundImage: ImageView? = null
    private var leftPicView: ImageView? = null
    private var contentText: TextView? = null
    private var rightPicView: ImageView? = null
    /**
     * Set by createDialog before the dialog is shown, and read in onCreate and on click.
     */
    private var notice: ChatRoomBottomNoticeBean? = null

    private var callback: BottomNoticeCallback? = null

    /**
     * Read from the application context when the dialog is constructed, and used as the gradient
     * background's corner radius.
     */
    private val cornerRadius = DisplayUtils.getDimensionPixelSize(
        AppEnvLite.getContext(),
        R.dimen.chat_msg_bg_radius
    )
    /**
     * Fallback gradient color when a side color is empty or cannot be parsed.
     */
    private val defaultColor = DisplayUtils.getColor(
        com.qihoo.qchat.R.color.color_transparent_FFFFFF
    )

    private fun updateRightPic(bean: ChatRoomBottomNoticeBean) {
        // 切换 rightPic
        if (TextUtils.isEmpty(bean.right_pic)) {
            rightPicView?.visibility = View.GONE
        } else {
            rightPicView?.visibility = View.VISIBLE
            // The !! needs the right picture view to exist in the layout once onCreate has run.
            GlideImageLoader.instance
                .loadWithApply(bean.right_pic, rightPicView!!, null, 0)
        }
    }

    companion object {
        @JvmStatic
        fun createDialog(
            context: Activity, bean: ChatRoomBottomNoticeBean?, callback: BottomNoticeCallback?
        ): RoomBottomNoticeDialog? {
            // A null bean yields a null dialog, so callers must handle null. The constructor is
            // private, so this is the only way to build one.
            bean ?: return null
            val dialog = RoomBottomNoticeDialog(context)
            dialog.notice = bean
            dialog.setCallback(callback)
            return dialog
        }
    }

    private fun onButtonClick(v: View) {
        // The dialog is dismissed before the action runs, so the action does not depend on the
        // dialog staying open.
        dismiss()
        onRightBtnClick()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onRightBtnClick() {
        val notice = notice ?: return

        val gotoObj = notice.click_goto
        // A login-required action with no logged-in user only opens login, and only when the
        // callback returns an activity. The URL action is skipped.
        if (gotoObj?.request_login == true && !UserUtilsLite.isLogin()) {
            val activity = callback?.getActivity() ?: return
            ActivityJumpUtils.jumpLoginActivity(activity)
        } else if (gotoObj != null && !TextUtils.isEmpty(gotoObj.url)) {
            var type = gotoObj.type
            var url = gotoObj.url

            try {
                // Missing ids become empty strings. For example, "page?a=1" with author "A" and
                // live "L" becomes "page?a=1&authorId=A&liveId=L".
                val liveId = callback?.getLiveId() ?: ""
                val authId = callback?.getAuthorId() ?: ""
                val builder = Uri.parse(gotoObj.url)
                    .buildUpon()
                    .appendQueryParameter("authorId", authId)
                    .appendQueryParameter("liveId", liveId)
                url = builder.build()
                    .toString()
            } catch (exception: Exception) {
                // If building the URL throws, url keeps its original value and the action still
                // runs without the ids.
                LogManager.getInstance2()
                    .i("ChatCustomChat", "parse click_goto failed $url exception:$exception")
            }

            // "h5" and "scheme" both open the in-app page, "interface" sends a request, and any
            // other type does nothing.
            when (type) {
                "h5", "scheme" -> {
                    val activity = callback?.getActivity()
                    if (activity != null) {
                        JumpUtils.H5Inner.url(url).startActivity(activity)
                    }
                }

                "interface" -> {
                    // The reply arrives after the dialog is dismissed, so the toasts use the
                    // application context.
                    val request = JsonRequest(url, object : JsonRequestListener {
                        override fun onResponse(json: JSONObject) {
                            // Only data.msg is toasted. When "data" is missing there is no toast,
                            // but the reply is still logged.
                            val jobj = json.optJSONObject("data")
                            if (jobj != null) {
                                val msg = jobj.optString("msg")
                                ToastUtils.showToast(
                                    AppEnvLite.getContext(), msg, false
                                )
                            }
                            LivingLog.log(
                                "RoomBottomNoticeDialog", "process customChat url:" + json
                            )
                        }

                        override fun onFailure(
                            e: HttpError?, errorNo: Int, desc: String?, errnoData: JSONObject?
                        ) {
                            // The failure toast shows only when desc is non-empty.
                            if (!TextUtils.isEmpty(desc)) {
                                ToastUtils.showToast(
                                    AppEnvLite.getContext(), desc, false
                                )
                            }
                        }
                    })
                    HttpClient.addRequest(request)
                }

                else -> {}
            }
        }
    }

    /**
     * Binds in order: background, left picture, right picture, text. A null bean leaves the layout
     * defaults.
     */
    private fun bindNotice(bean: ChatRoomBottomNoticeBean?) {
        bean ?: return

        bindBackground(bean)

        bindLeftPic(bean)

        updateRightPic(bean)

        bindText(bean)
    }

    private fun bindText(bean: ChatRoomBottomNoticeBean) {
        // Without text_style, both the text and its color keep the layout defaults.
        val textStyle = bean.text_style ?: return
        // An empty or unparseable common_color falls back to white.
        val color =
            if (TextUtils.isEmpty(textStyle.common_color)) Color.WHITE else StringUtilsLite.parseColor(
                textStyle.common_color, Color.WHITE
            )

        contentText?.setTextColor(color)

        val text = textStyle.content
        // Only the first occurrence of each word is colored, and words not found are skipped. For
        // "Join the party now" with "party", indexOf gives 9, so characters 9 to 14 get the span.
        val ssb = SpannableString(textStyle.content)
        textStyle.special_color
            ?.forEach {
                val word = it.word
                val index = text.indexOf(word)
                if (index != -1) {
                    // A highlight color that cannot be parsed falls back to the common text color.
                    val spanColor = StringUtilsLite.parseColor(
                        it.color, color
                    )
                    ssb.setSpan(
                        ForegroundColorSpan(spanColor), index, index + word.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        contentText?.text = ssb
    }

    private fun bindBackground(bean: ChatRoomBottomNoticeBean) {
        val bgStyle = bean.background_style ?: return

        val color = bgStyle.color
        if (color != null) {
            // 绑定 color
            val choiceColor = intArrayOf(
                if (TextUtils.isEmpty(color.left)) defaultColor else StringUtilsLite.parseColor(
                    color.left, defaultColor
                ),
                if (TextUtils.isEmpty(color.right)) defaultColor else StringUtilsLite.parseColor(
                    color.right, defaultColor
                )
            )
            val colorDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, choiceColor)
            colorDrawable.shape = GradientDrawable.RECTANGLE
            colorDrawable.cornerRadius = cornerRadius.toFloat()

            backgroundView?.background = colorDrawable
        }

        val image = bgStyle.image
        // An image with a url is loaded into the separate background image view, which needs to
        // exist in the layout for the !!.
        if (image != null && !TextUtils.isEmpty(image.url)) {
            GlideImageLoader.instance
                .loadWithApply(image.url, backgroundImage!!, null, 0)
        }
    }

    private fun bindLeftPic(bean: ChatRoomBottomNoticeBean) {
        // 切换 leftPic
        if (TextUtils.isEmpty(bean.left_pic)) {
            leftPicView?.visibility = View.GONE
            ViewUtilsLite.setMarginLeft(contentText, DisplayUtils.dip2px(16f))
        } else {
            leftPicView?.visibility = View.VISIBLE
            ViewUtilsLite.setMarginLeft(contentText, DisplayUtils.dip2px(91f))

            GlideImageLoader.instance
                .loadWithApply(bean.left_pic, leftPicView!!, null, 0)
        }
    }

    /**
     * Shared by the background image, left picture, text and right picture, so a tap on any of
     * them runs the click action.
     */
    private val buttonClickListener = View.OnClickListener { v ->  // 点击文字区域,右侧区域,左侧图片区域
        onButtonClick(v)
    }
    /**
     * Close only dismisses, with no action.
     */
    private val closeClickListener = View.OnClickListener { v ->  // 点击取消
        onCloseClick(v)
    }

    fun setCallback(callback: BottomNoticeCallback?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backgroundView = findViewById(com.kailintv.xiaotuailiao.R.id.notice_bg_view)
        backgroundImage = findViewById(com.kailintv.xiaotuailiao.R.id.iv_notice_bg)
        backgroundImage?.setOnClickListener(buttonClickListener)

        // 左侧图片
        leftPicView = findViewById(com.kailintv.xiaotuailiao.R.id.iv_notice_left) // 左侧图片
        leftPicView?.setOnClickListener(buttonClickListener)

        contentText = findViewById(com.kailintv.xiaotuailiao.R.id.tv_notice_content)
        contentText?.setOnClickListener(buttonClickListener)

        rightPicView = findViewById(com.kailintv.xiaotuailiao.R.id.iv_notice_right) // 右侧图片
        rightPicView?.setOnClickListener(buttonClickListener)

        findViewById<View>(com.kailintv.xiaotuailiao.R.id.iv_notice_close)?.setOnClickListener(closeClickListener)

        // Binding comes after the views are found, so the notice set by createDialog is drawn into
        // them.
        bindNotice(notice)
    }

    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.dialog_room_bottom_notice
    }

    /**
     * Each getter is called at click time and may return null. Null ids become empty query values,
     * and a null activity skips the jump.
     */
    interface BottomNoticeCallback {
        fun getLiveId(): String?
        fun getAuthorId(): String?
        fun getActivity(): Activity?
    }
}
