/*
 * Tip row for one message kind: it inflates the same tip layout as the block tip and on each bind
 * writes the entry's text, plus any extra content, and shows or hides the time header. It has no
 * links and no listeners.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.kailintv.xiaotuailiao.R;

/**
 * Tip row of a message of type 10 (view type 16): the tip made with the sender's name and, under
 * it, the words its text JSON carries (MessageChatEntry.parseTextJson).
 */
public class PengpengHolder extends ChatHolder {

    private final LinearLayout timeLayout;
    private final TextView tipText;

    public PengpengHolder(Context context, int chatType, int side) {
        super(context, chatType, side);
        itemView = LinearLayout.inflate(context, R.layout.im_chat_block_tip, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.im_tip_time_layout);
        timeView = (TextView) itemView.findViewById(R.id.im_tip_time);
        tipText = (TextView) itemView.findViewById(R.id.zc);
        timeViewId = R.id.im_tip_time;
        timeLayoutId = R.id.im_tip_time_layout;
    }

    /**
     * Left empty on purpose, so this row reacts to neither click nor long click.
     */
    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener onClickListener,
                             ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        // Entries of any other view type, or null, leave the row as it was.
        if (entry == null || entry.viewType != 16) {
            return;
        }
        String text = entry.displayText == null ? "" : entry.displayText;
        // Extra content goes on its own line: display text "A" with extra "B" shows "A\nB"; with
        // empty extra, just "A".
        tipText.setText(TextUtils.isEmpty(entry.extraContent) ? text : text + "\n" + entry.extraContent);
        // The time header collapses with GONE, so it takes no space when hidden.
        if (entry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(entry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }
}
