/*
 * Shows a tip row made of the message bean's text and an optional timestamp. The constructor
 * inflates the layout and caches the tip and time views. setListeners sends taps to the adapter
 * listener, and bind fills the text and time.
 */
package com.bralefen.newimchat.main.chatadapter.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.newimchat.main.chatadapter.ChatAdapter
import com.kailintv.xiaotuailiao.R

class ChatGiftEntranceTipHolder(context: Context?, imShowType: Int, viewTag: Int) : ChatHolder(context, imShowType, viewTag) {

    private var rootView: ViewGroup? = null
    private var contentText: TextView? = null

    init {
        itemView = LinearLayout.inflate(context, R.layout.item_msg_gift_entrance_tip, null)
        timeLayout = itemView.findViewById(R.id.gift_tip_time_layout)
        timeView = itemView.findViewById(R.id.gift_tip_time_text)
        timeViewId = R.id.gift_tip_time_text
        timeLayoutId = R.id.gift_tip_time_layout
        rootView = itemView.findViewById(R.id.gift_tip_root)
        contentText = itemView.findViewById(R.id.gift_tip_content)
    }

    override fun getView(chatStyle: Int): View {
        return itemView
    }

    /**
     * The root container and its gift button (awk, which opens the gift panel) take clicks; the
     * long-click listener is never attached.
     */
    override fun setListeners(listener: ChatAdapter.ChatAdapterOnclickListener, adapterOnLongclickListener: ChatAdapter.ChatAdapterOnLongclickListener) {
        rootView?.setOnClickListener(listener)
        itemView.findViewById<View>(R.id.awk)?.setOnClickListener(listener)
    }

    /**
     * A null entry is skipped, so the row keeps its previous text and time state.
     */
    override fun bind(entry: MessageChatEntry?, position: Int) {
        if (entry == null) return
        // 绑定控件相关信息
        bindTip(entry)
    }

    private fun bindTip(entry: MessageChatEntry?) {
        if (entry == null) {
            return
        }

        // A null messageBean or content sets the text to null, which leaves the TextView empty.
        contentText?.text = entry.messageBean?.content
        if (entry.showTime) {
            // timeLayout and timeView are dereferenced without a null check, so they rely on the
            // lookups in init finding both views.
            timeLayout.visibility = View.VISIBLE
            timeView.text = entry.timeText
        } else {
            timeLayout.visibility = View.GONE
        }
    }

}
