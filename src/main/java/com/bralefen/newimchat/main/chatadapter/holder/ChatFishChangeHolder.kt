/*
 * Renders a chat message that carries a QFishChangeSubBean as a card with a banner, a level icon
 * and title, content text, a jump button and an optional time label. The constructor inflates the
 * layout and caches its views. bind records the entry, then fills the time label and the card. The
 * background image loads asynchronously, and the stored messageEntry lets the load callback drop a
 * bitmap that arrives after the holder is bound to another message. Clicking the button reports an
 * event and opens the button's schema through JumpUtils.H5Inner.
 */
package com.bralefen.newimchat.main.chatadapter.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.GlideImageLoader
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.imchat.bean.messagesub.MessageSubBean
import com.bralefen.imchat.bean.messagesub.QFishChangeSubBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.newimchat.main.chatadapter.ChatAdapter
import com.bralefen.thread.ThreadHelper
import com.bralefen.utils.JumpUtils
import com.qihoo.qchatkit.R

class ChatFishChangeHolder : ChatHolder {

    /**
     * Last entry passed to bind, including null; background callbacks compare it against the entry
     * they were started for.
     */
    private var messageEntry: MessageChatEntry? = null

    override fun bind(message: MessageChatEntry?, position: Int) {
        messageEntry = message
        if (message == null) return
        // messageEntry is already updated at this point, so background loads started for an
        // earlier entry are still rejected even when binding stops here.
        author ?: return

        bindTimeLabel(message)

        bindSubBean(message.subBean)
    }

    private var jumpButton: TextView? = null
    private var contentText: TextView? = null
    private var levelText: TextView? = null
    private var levelIcon: ImageView? = null
    var levelLayout: RelativeLayout? = null
        private set
    private var bannerView: ImageView? = null

    constructor(context: Context?, imShowType: Int, viewTag: Int) : super(context, imShowType, viewTag) {
        //获取消息底框View
        val view = LinearLayout.inflate(context, R.layout.item_msg_fishpond_change, null)
        itemView = view

        //设置时间戳相关
        timeViewId = R.id.chat_left_text_textview_time
        timeLayoutId = R.id.chat_left_timelayout
        timeLayout = view.findViewById<View>(timeLayoutId) as LinearLayout
        timeView = itemView.findViewById<View>(timeViewId) as TextView

        bannerView = itemView.findViewById(R.id.iv_msg_title)

        val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_change_bg)
        //等级icon
        levelLayout = itemView.findViewById(R.id.rl_change_level)
        levelIcon = itemView.findViewById(R.id.rl_change_level_icon)
        levelText = itemView.findViewById(R.id.rl_change_level_text)
        contentText = itemView.findViewById(R.id.tv_change_content)

        jumpButton = itemView.findViewById(R.id.tv_jump_btn)
    }

    //时间戳显示
    private fun bindTimeLabel(message: MessageChatEntry?) {
        val message1 = message ?: return
        if (message1.showTime) {
            timeLayout?.visibility = View.VISIBLE
            timeView?.text = message1.timeText
        } else {
            timeLayout?.visibility = View.GONE
        }
    }

    private fun bindSubBean(subBean: MessageSubBean?) {

        // Sub-beans of any other type leave every view showing whatever the previous bind set.
        when (subBean) {
            is QFishChangeSubBean -> {

                GlideImageLoader.getInstance().loadImage(subBean.banner, bannerView!!, placeholder = 0)

                // Captures the entry this load belongs to. If the holder is rebound before the
                // image arrives, the identity check in setBackgroundBitmap fails and the old image
                // is not applied.
                val boundEntry = messageEntry
                //设置背景
                GlideImageLoader.getInstance()
                    .loadBitmapTargetSimple(subBean.background, context, object : CustomTarget<Bitmap>() {
                        //加载bitmap
                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            if (bitmap.isRecycled) return
                            // The image is applied only to levelLayout, so nothing is done when
                            // that view is missing.
                            if (levelLayout != null) {
                                // The view update is posted through ThreadHelper.runOnUiThread so
                                // the background is set on the UI thread.
                                ThreadHelper.runOnUiThread({
                                    setBackgroundBitmap(bitmap)
                                })
                            }
                        }

                        override fun onLoadCleared(drawable: Drawable?) {}

                        //用新的bitmap 设置背景的bitmap
                        private fun setBackgroundBitmap(source: Bitmap) {
                            if (!source.isRecycled && messageEntry === boundEntry) {
                                // Bitmap.createBitmap(source) returns an immutable bitmap, which
                                // may be the source object itself.
                                val wallBitmap = Bitmap.createBitmap(source)
                                levelLayout?.background = BitmapDrawable(wallBitmap)
                            }
                        }
                    })

                //等级图片
                GlideImageLoader.getInstance()
                    .loadImage(subBean.icon?.img, levelIcon!!)

                //等级文字
                levelText?.let {
                    it.text = subBean.icon?.title
                }
                contentText?.let {
                    it.text = subBean.text

                }
                jumpButton?.let {
                    it.text = subBean.btn?.text
                }

                // The listener is replaced on every bind, so it always uses the latest sub-bean.
                // The event is reported even when btn or its schema is null and nothing opens.
                jumpButton?.setOnClickListener {
                    FinderEventsManager.reportBottomButtonClick("upgrade_relationship_button")
                    (subBean as? QFishChangeSubBean)?.btn?.schema?.let { schema ->
                        JumpUtils.H5Inner.url(schema)
                            .open(context)
                    }
                }
            }
        }
    }

    override fun setListeners(
        adapterOnclickListener: ChatAdapter.ChatAdapterOnclickListener,
        adapterOnLongclickListener: ChatAdapter.ChatAdapterOnLongclickListener
    ) {
        // Only the click listener is attached. The long-click listener is not used for this
        // message type.
        itemView?.setOnClickListener(adapterOnclickListener)
    }

    /**
     * The same inflated view is returned whatever the value of isOutgoing.
     */
    override fun getView(isOutgoing: Int): View {
        return itemView
    }


}
