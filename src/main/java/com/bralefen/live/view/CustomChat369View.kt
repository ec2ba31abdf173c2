/*
 * A chat-list row that renders one ChatCustomChat message and handles taps on it. setData stores
 * the message and picks a one-line or two-line layout from whether text_style.desc is present;
 * render then fills the close button, gradient background, picture, arrow and text, and reports
 * the message's dotMap. Taps on the container read the stored customChat's click_goto and either
 * open a page or send a JSON request, while the close button may hide the row. Only setData
 * updates the stored customChat that clicks read, so a direct call to render changes the display
 * but not the click target.
 */
package com.bralefen.live.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.bralefen.bean.chat.ChatCustomChat
import com.bralefen.bossclub.BossClubManager
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.push.chat.ChatManager
import com.bralefen.resources.utils.Resource
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R
import com.qihoo.qchatkit.R as QChatR
import org.json.JSONObject

class CustomChat369View : LinearLayout, View.OnClickListener {

    /**
     * Delegates to the three-argument constructor, so every path inflates the layout and looks up
     * the child views.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which initViews needs before its findViewById lookups.
        LayoutInflater.from(context).inflate(R.layout.lp, this, true)
        initViews()
    }

    //最外层容器
    private var container: ConstraintLayout? = null
    //容器背景图
    private var backgroundImage: ImageView? = null
    /**
     * Picture shown in the one-line style; animPicView takes its place in the two-line style.
     */
    private var picView: ImageView? = null
    private var animPicView: ImageView? = null
    /**
     * Single text line used when there is no description; contentView and descView replace it in
     * the two-line style.
     */
    private var textView: TextView? = null
    //箭头图片
    private var arrowView: ImageView? = null
    //自定义模块的关闭按钮
    private var closeButton: ImageView? = null
    private var contentView: TextView? = null
    private var descView: TextView? = null

    /**
     * Receives boss-club taps from handleClickGoto; while null, those taps do nothing.
     */
    private var itemClickListener: ChatManager.OnItemCommentClickListener? = null

    /**
     * Written only by setData, and read by onClick and handleClickGoto.
     */
    var customChat: ChatCustomChat? = null
        private set

    fun setData(customChat: ChatCustomChat) {
        this.customChat = customChat
        // 有描述文字时显示两行样式
        val isAnim = customChat.text_style != null && !TextUtils.isEmpty(customChat.text_style.desc)
        render(customChat, isAnim)
    }

    /**
     * If isAnim is true, text_style must not be null, because bindTwoLineText is reached through a
     * non-null assertion. Each call reports the dotMap again, so re-rendering the same message
     * reports it again.
     */
    fun render(customChat: ChatCustomChat, isAnim: Boolean) {
        bindCloseButton(customChat)
        bindBackground(customChat)
        bindPic(customChat, isAnim)
        bindArrow(customChat, arrowView)
        if (isAnim) {
            bindTwoLineText(customChat.type, customChat.text_style!!)
        } else {
            bindSingleText(customChat)
        }
        customChat?.let {
            val dotMap = it.dotMap
            if (dotMap != null && dotMap.isNotEmpty()) {
                FinderEventsManager.reportSourceMapEvent(dotMap)
            }
        }
    }

    private fun initViews() {
        container = findViewById(R.id.dbj)
        backgroundImage = findViewById(R.id.yw)
        picView = findViewById(R.id.yy)
        animPicView = findViewById(R.id.yz)
        textView = findViewById(R.id.abn)
        arrowView = findViewById(R.id.yv)
        closeButton = findViewById(R.id.yx)
        contentView = findViewById(R.id.ehn)
        descView = findViewById(R.id.eho)
        container?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    private fun bindCloseButton(customChat: ChatCustomChat) {
        // Visibility is set on every render, so a reused row never keeps the state of an earlier
        // message.
        closeButton?.visibility = if (customChat.manual_closeable) View.VISIBLE else View.GONE
    }

    private fun bindBackground(customChat: ChatCustomChat) {
        // Without a background_style, the container and background image keep whatever an earlier
        // render gave them.
        customChat?.background_style?.let {
            val color = it.color
            if (color != null) {
                val corners = context.resources.getDimensionPixelOffset(QChatR.dimen.chat_msg_bg_radius)
                val colorDef = context.resources.getColor(QChatR.color.chat_msg_bg_color)
                // Colours that fail to parse fall back to the chat bubble colour, so a bad left
                // and a bad right value give a flat gradient of one colour.
                var start = StringUtilsLite.parseColor(color.left, colorDef)
                var mid = StringUtilsLite.parseColor(color.right, colorDef)
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        start,
                        mid
                    )
                )
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = corners.toFloat()
                container?.background = drawable
            }
            val image = it.image
            if (image != null && !TextUtils.isEmpty(image.url)) {
                backgroundImage?.visibility = View.VISIBLE
                // The trailing -1 arguments are passed to the loader exactly as written.
                var opts = Resource.dpToPx(5)
                backgroundImage?.let { imageView ->
                    GlideImageLoader.getInstance().loadRoundedCorners(
                        image.url, imageView,
                        opts, -1, -1
                    )
                }
                // Width and height are whole dp strings. A value such as "12.5" throws in toInt,
                // the exception is caught, and the image keeps its previous layout params.
                if (!TextUtils.isEmpty(it.width) && !TextUtils.isEmpty(it.height)) {
                    try {
                        val width = it.width.toInt()
                        val height = it.height.toInt()
                        // The zero size is replaced below. The four constraints pin the image to
                        // the container's edges so that it stays centred when its size differs
                        // from the container's.
                        val lp =
                            ConstraintLayout.LayoutParams(0, 0)
                        lp.bottomToBottom = R.id.dbj
                        lp.leftToLeft = R.id.dbj
                        lp.rightToRight = R.id.dbj
                        lp.topToTop = R.id.dbj
                        lp.width = DisplayUtils.dpToPx(width.toFloat())
                        lp.height = DisplayUtils.dpToPx(height.toFloat())
                        backgroundImage?.layoutParams = lp
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                backgroundImage?.visibility = View.GONE
            }
        }
    }

    private fun bindArrow(customChat: ChatCustomChat?, arrowView: ImageView?) {
        if (customChat == null) {
            return
        }
        if (TextUtils.isEmpty(customChat.arrow_pic)) {
            arrowView?.visibility = View.GONE
        } else {
            var arrowSize = customChat.arrow_size
            // Both sides must be positive to be used as dp. Otherwise the dimension resources
            // supply the size, so an arrow_size of 0×10 falls back to the defaults.
            if (arrowSize != null && arrowSize.width > 0 && arrowSize.height > 0) {
                val params = arrowView?.layoutParams
                params?.width = DisplayUtils.dpToPx(arrowSize.width.toFloat())
                params?.height = DisplayUtils.dpToPx(arrowSize.height.toFloat())
                // The existing params are changed in place, then assigned back so that the view
                // lays itself out again.
                arrowView?.layoutParams = params
            } else {
                val params = arrowView?.layoutParams
                params?.width = AppEnvLite.getContext().resources.getDimensionPixelOffset(R.dimen.gj)
                params?.height = AppEnvLite.getContext().resources.getDimensionPixelOffset(R.dimen.gi)
                arrowView?.layoutParams = params
            }
            arrowView?.visibility = View.VISIBLE
            arrowView?.let {
                GlideImageLoader.getInstance().loadImage(customChat.arrow_pic, it)
            }
        }
    }

    private fun bindPic(customChat: ChatCustomChat?, isAnim: Boolean) {
        if (customChat == null) {
            return
        }
        if (TextUtils.isEmpty(customChat.pic)) {
            picView?.visibility = View.GONE
            animPicView?.visibility = View.GONE
        } else {
            // Only one of the two image views is visible at a time, and which one follows the text
            // style chosen in setData.
            if (isAnim) {
                animPicView?.visibility = View.VISIBLE
                picView?.visibility = View.GONE
                animPicView?.let {
                    GlideImageLoader.getInstance().loadImage(customChat.pic, it)
                }
            } else {
                picView?.visibility = View.VISIBLE
                animPicView?.visibility = View.GONE
                picView?.let {
                    GlideImageLoader.getInstance().loadImage(customChat.pic, it)
                }
            }
        }
    }

    private fun bindSingleText(customChat: ChatCustomChat) {
        var textStyle = customChat.text_style
        // Returning early leaves the text views as an earlier render set them.
        if (textStyle == null) {
            return
        }
        var type = customChat.type
        applyTextSize(type, textView, textStyle)
        // A common_color that fails to parse gives -1, which as an ARGB int is opaque white.
        var colorDef = -1
        var color = StringUtilsLite.parseColor(textStyle.common_color, colorDef)
        textView?.setTextColor(color)
        textView?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
        descView?.visibility = View.GONE
        // Highlighted words are layered on the common colour, which stays as the foreground for
        // the rest of the text.
        if (textStyle.special_color != null) {
            applySpecialColors(textStyle.content, textView, textStyle.special_color, color)
        } else {
            updateText(textView, textStyle.content)
        }
    }

    /**
     * The same size, colour and highlight list are applied to both lines, so a highlighted word
     * can appear in either the content or the desc.
     */
    private fun bindTwoLineText(type: Int, textStyle: ChatCustomChat.TextStyle) {
        contentView?.visibility = View.VISIBLE
        descView?.visibility = View.VISIBLE
        textView?.visibility = View.GONE
        applyTextSize(type, contentView, textStyle)
        applyTextSize(type, descView, textStyle)
        var colorDef = -1
        var color = StringUtilsLite.parseColor(textStyle.common_color, colorDef)
        contentView?.setTextColor(color)
        descView?.setTextColor(color)
        if (textStyle.special_color != null) {
            applySpecialColors(textStyle.content, contentView, textStyle.special_color, color)
            applySpecialColors(textStyle.desc, descView, textStyle.special_color, color)
        } else {
            updateText(contentView, textStyle.content)
            updateText(descView, textStyle.desc)
        }
    }

    private fun updateText(view: TextView?, content: String) {
        view?.let {
            it.text = content
        }
    }

    private fun applyTextSize(type: Int, view: TextView?, textStyle: ChatCustomChat.TextStyle) {
        // The font size applies only to messages whose type is 268 and whose font is non-empty.
        // The font is read as whole dp, and a non-integer value is caught, leaving the size
        // unchanged.
        if (type == 268 && !TextUtils.isEmpty(textStyle.font)) {
            try {
                var size = textStyle.font.toInt()
                view?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the first case-sensitive match of each word gets a span. For example, content "Join
     * now" with the word "now" gives index 5 and a span over 5..8. A word that does not appear is
     * skipped, and a colour that fails to parse takes defaultColor.
     */
    private fun applySpecialColors(content: String, view: TextView?, list: List<ChatCustomChat.TextColor>, defaultColor: Int) {
        var text = SpannableString(content)
        var size = list.size
        for (i in 0 until size) {
            var special = list[i]
            var word = special.word
            var index = content.indexOf(word, 0, false)
            if (index == -1) {
                continue
            }
            var color = StringUtilsLite.parseColor(special.color, defaultColor)
            text.setSpan(ForegroundColorSpan(color), index, index + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view?.text = text
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dbj -> {
                handleClickGoto()
            }

            R.id.yx -> {
                //自定义模块关闭
                var stick = customChat?.stick
                stick?.let {
                    // The close button hides the row only when stick.timeout_action is "close".
                    // With any other action, or no stick, the tap does nothing.
                    if (it.timeout_action == "close") {
                        hide()
                    }
                }
            }
        }
    }

    private fun handleClickGoto() {
        // Reads the message stored by setData; without click_goto the tap is ignored.
        val clickGoto = customChat?.click_goto ?: return
        // 游客登陆拦截
        if (clickGoto.guest_login && !UserUtilsLite.isLoggedIn()) {
            if (context is Activity) {
                ActivityJumpUtils.jumpLoginActivity(context as Activity)
            }
            return
        }
        if (!TextUtils.isEmpty(clickGoto.url)) {
            val type = clickGoto.type
            var url = clickGoto.url
            try {
                // The current author and live ids are appended as query parameters, so a url with
                // the query "a=1" becomes "a=1&authorId=…&liveId=…". If building the url throws,
                // the unchanged url is used.
                val authorId = Uri.parse(url).buildUpon()
                    .appendQueryParameter("authorId", ActivityUtils.currentAuthorId)
                    .appendQueryParameter("liveId", ActivityUtils.currentLiveId)
                    .build().toString()
                url = authorId
            } catch (e: Exception) {
                LogManager.getInstance2().i("CustomChat369View", "parse click_goto failed $url exception:$e")
            }
            // Only "scheme", "h5" and "interface" act; any other type does nothing.
            when (type) {
                "scheme",
                "h5" -> {
                    val bossClubManager = BossClubManager
                    // 是否是进入boss club
                    if (bossClubManager.isOpenBossGroupUrl(url)) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ChatRoomPage_OpenBossGroup")
                        itemClickListener?.onReplyClick()
                    } else if (bossClubManager.isBossClubUrl(url)) {
                        itemClickListener?.onHeaderClick()
                    } else {
                        JumpUtils.H5Inner.create(url).open(context)
                    }
                }
                "interface" -> {
                    // The response is expected to carry a toast text in data.msg. A failure shows
                    // errmsg only when it is non-empty.
                    val jsonListener = object : JsonRequestListener {
                        override fun onResponse(jsonObject: JSONObject) {
                            //data中字段为toast字段，需要弹出toast
                            val jObj = jsonObject.optJSONObject("data")
                            if (jObj != null) {
                                ToastUtils.show(context, jObj.optString("msg"), false)
                            }
                            LivingLog.log("CustomChat369View", "process customChat url:$jsonObject")
                        }

                        override fun onFailure(error: HttpError, errno: Int, errmsg: String, jsonObject: JSONObject) {
                            if (!TextUtils.isEmpty(errmsg)) {
                                ToastUtils.show(context, errmsg, false)
                            }
                        }
                    }
                    HttpClient.send(JsonRequest(url, jsonListener))
                }
            }
        }
    }

    /**
     * Only visibility changes; the stored customChat stays and is used again if the row is shown.
     */
    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun setOnItemCommentClickListener(itemCommentClickListener: ChatManager.OnItemCommentClickListener?) {
        itemClickListener = itemCommentClickListener
    }

}
