/*
 * Renders a guide card for a QFishGuideSubBean message: a text body and a button that opens the
 * button's schema as an in-app web page. bind shows or hides the time header, then fills the text
 * and wires the button. Nothing is updated when the entry or the inherited author is null, or when
 * the sub-bean is of another type.
 */
package com.bralefen.newimchat.main.chatadapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.imchat.bean.messagesub.MessageSubBean
import com.bralefen.imchat.bean.messagesub.QFishGuideSubBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.newimchat.main.chatadapter.ChatAdapter
import com.bralefen.utils.JumpUtils
import com.qihoo.qchatkit.R

class ChatFishGuideHolder(context: Context?, imShowType: Int, viewTag: Int) :
    ChatHolder(context, imShowType, viewTag) {

    private var mContent: TextView? = null
    private var mJumpButton: TextView? = null
    private var entry: MessageChatEntry? = null

    init {
        itemView = LinearLayout.inflate(context, R.layout.item_msg_fishpond_guide, null)
        timeViewId = R.id.chat_left_text_textview_time
        timeLayoutId = R.id.chat_left_timelayout
        timeLayout = itemView.findViewById<View>(R.id.chat_left_timelayout) as LinearLayout
        timeView = itemView.findViewById<View>(R.id.chat_left_text_textview_time) as TextView
        mContent = itemView.findViewById(R.id.tv_fish_guide_content)
        mJumpButton = itemView.findViewById(R.id.tv_btn_jump)
    }

    /**
     * The button handler is attached only inside this branch, so onJumpClick can cast chatSubBean
     * with as; a null btn leaves the button text empty.
     */
    private fun bindFishGuide(chatSubBean: MessageSubBean?) {
        val fishGuideBean = chatSubBean as? QFishGuideSubBean
        fishGuideBean?.let {
            mContent?.text = it.text
            mJumpButton?.text = it.btn?.text
            mJumpButton?.setOnClickListener {
                onJumpClick(chatSubBean, this, it)
            }
        }
    }

    /**
     * Reports the click, then navigates only when both btn and its schema are non-null; otherwise
     * the click does nothing beyond the report.
     */
    private fun onJumpClick(chatSubBean: MessageSubBean?, holder: ChatFishGuideHolder, view: View) {
        FinderEventsManager.reportBottomButtonClick("guide_relationship_button")
        val item = (chatSubBean as QFishGuideSubBean).btn
        item?.schema?.let {
            JumpUtils.H5Inner.from(it).start(holder.context)
        }
    }

    /**
     * GONE removes the header's space when showTime is false.
     */
    private fun bindTimeHeader(entry: MessageChatEntry?) {
        if (entry == null) {
            return
        }
        if (entry.showTime) {
            timeLayout?.setVisibility(View.VISIBLE)
            timeView?.setText(entry.timeText)
        } else {
            timeLayout?.setVisibility(View.GONE)
        }
    }

    override fun getView(pos: Int): View {
        return itemView
    }

    override fun setListeners(
        onclick: ChatAdapter.ChatAdapterOnclickListener,
        onLongclick: ChatAdapter.ChatAdapterOnLongclickListener
    ) {
        // Only the click listener is attached, on the card's root; the button keeps its own
        // listener from bindFishGuide.
        itemView?.setOnClickListener(onclick)
    }

    override fun bind(entry: MessageChatEntry?, pos: Int) {
        this.entry = entry
        if (entry == null) {
            return
        }
        if (author == null) {
            return
        }
        bindTimeHeader(entry)
        bindFishGuide(entry.subBean)
    }
}
