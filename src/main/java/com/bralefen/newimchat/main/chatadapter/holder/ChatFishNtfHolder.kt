/*
 * Renders a left-aligned notification card for messages whose sub-bean is a QFishNtfSubBean. The
 * constructor inflates the layout and caches its views. bind then shows or hides the timestamp and
 * binds the avatar through bindTimeLayout. bindFishNtf fills the button text and the two head
 * views. A tap on the root group is handled by the companion helper, which opens the button's
 * schema in an in-app web page. A tap on the item view itself goes to the adapter's click
 * listener.
 */
package com.bralefen.newimchat.main.chatadapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.imchat.bean.messagesub.MessageSubBean
import com.bralefen.imchat.bean.messagesub.QFishNtfSubBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.newimchat.main.chatadapter.ChatAdapter
import com.bralefen.user.UserUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.views.GoldBorderRoundedView
import com.qihoo.qchatkit.R

class ChatFishNtfHolder(context: Context?, imShowType: Int, viewTag: Int) :
    ChatLeftHolder(context, imShowType, viewTag) {

    /**
     * Overwritten on every bind, including a null one, so it always holds the entry from the
     * latest call.
     */
    private var entry: MessageChatEntry? = null

    private var jumpButton: TextView? = null
    private var rootGroup: ConstraintLayout? = null

    private var headViewOne: GoldBorderRoundedView? = null

    private var headViewTwo: GoldBorderRoundedView? = null

    init {
        //init view
        itemView = LinearLayout.inflate(context, R.layout.item_msg_fishpond_ntf, null)
        // The inherited time ids and views are pointed into this layout so that bindTimeLayout can
        // toggle them.
        timeViewId = R.id.chat_left_text_textview_time
        timeLayoutId = R.id.chat_left_timelayout
        timeLayout = itemView.findViewById(R.id.chat_left_timelayout)
        timeView = itemView.findViewById(R.id.chat_left_text_textview_time)
        jumpButton = itemView.findViewById(R.id.tv_jump_btn)
        rootGroup = itemView.findViewById(R.id.cl_root_group)
        avatarView = itemView.findViewById(R.id.chat_avatar)
        headViewOne = itemView.findViewById(R.id.iv_head_view_1)
        headViewTwo = itemView.findViewById(R.id.iv_head_view_2)
    }


    override fun getView(chatStyle: Int): View {
        return itemView
    }

    override fun setListeners(adapterOnclickListener: ChatAdapter.ChatAdapterOnclickListener, adapterOnLongclickListener: ChatAdapter.ChatAdapterOnLongclickListener) {
        itemView?.setOnClickListener(adapterOnclickListener)
    }

    /**
     * If entry or the inherited author is null, it returns before touching any view, so the views
     * keep what the previous bind set.
     */
    override fun bind(entry: MessageChatEntry?, position: Int) {
        this.entry = entry
        if (entry == null) {
            return
        }
        if (author == null) {
            return
        }

        bindTimeLayout(entry)
        bindFishNtf(entry.subBean)
    }

    /**
     * bindAvatar is also called from here, so the avatar is bound only when the entry is non-null.
     */
    private fun bindTimeLayout(entry: MessageChatEntry?) {
        if (entry == null) {
            return
        }
        if (entry.showTime) {
            timeLayout?.visibility = View.VISIBLE
            timeView?.text = entry.timeText
        } else {
            timeLayout?.visibility = View.GONE
        }

        bindAvatar(entry)
    }

    /**
     * Does nothing unless the sub-bean is a QFishNtfSubBean. The click listener is replaced on
     * each bind, so it captures the current sub-bean. A null avatar leaves headViewOne as it was,
     * while headViewTwo always shows the current user.
     */
    private fun bindFishNtf(subBean: MessageSubBean?) {
        if (subBean is QFishNtfSubBean) {
            jumpButton?.let {
                it.text = subBean.btn?.text
            }
            rootGroup?.setOnClickListener {
                onFishNtfClick(subBean, this, it)
            }
            subBean.avatar?.let {
                headViewOne?.setAuthor(null, it, 0, null)
            }
            headViewTwo?.show(UserUtils.getCurrentUserBean(), false)
        }
    }


    companion object {

        /**
         * Re-checks the type and returns quietly if there is no button or schema.
         */
        private fun onFishNtfClick(subBean: MessageSubBean?, holder: ChatFishNtfHolder, it: View) {
            val bean = subBean as? QFishNtfSubBean ?: return
            bean.btn?.schema?.let {
                JumpUtils.H5Inner.create(it).start(holder.context)
            }
        }

    }

}
