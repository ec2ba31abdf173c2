/*
 * Shows a recall tip row. bind passes every non-null entry to bindRecallTip, which picks the text
 * by whether the entry is outgoing, decides whether to offer re-edit and toggles the time header.
 * Tapping re-edit posts a RecallReeditBean carrying the recalled content on the default event bus.
 * setListeners is empty, so the adapter's listeners are never attached to this row.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.event.RecallReeditBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.manager.EventBusManager;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.StringUtilsLite;
import com.kailintv.xiaotuailiao.R;

/**
 * Tip row for a recalled message. The sender's own recall shows a fixed string and may offer
 * re-edit; anyone else's shows entry.content.
 */
public class ChatRecallTipHolder extends ChatHolder {
    private TextView contentView;
    private TextView reeditView;
    private TextView nameView;
    private LinearLayout recallLayout;

    public ChatRecallTipHolder(Context mContext, int me_bg, int other_bg) {
        super(mContext, me_bg, other_bg);
        itemView = LinearLayout.inflate(mContext, R.layout.ka, null);
        recallLayout = (LinearLayout) itemView.findViewById(R.id.a19);
        nameView = (TextView) itemView.findViewById(R.id.a18);
        contentView = (TextView) itemView.findViewById(R.id.e5y);
        reeditView = (TextView) itemView.findViewById(R.id.e5z);
        // The time header here is nameView inside recallLayout, so those are the ids stored as the
        // time view and time layout.
        timeViewId = R.id.a18;
        timeLayoutId = R.id.a19;
    }

    @Override
    public View getView(int viewType) {
        // Every view type returns the same itemView.
        View view = null;
        switch (viewType) {
            case 21:
                view = itemView;
                break;
            default:
                view = itemView;
                break;
        }
        return view;
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        if (entry == null) {
            return;
        }
        bindRecallTip(entry);

    }
    private void bindRecallTip(final MessageChatEntry entry) {
        long currentTime = System.currentTimeMillis();
        // Elapsed milliseconds since entry.date. For example, a recall dated 240000 ms ago gives
        // 240000, which is within the 300000 ms limit below; one dated 400000 ms ago hides
        // re-edit.
        long time = currentTime - entry.date;
        if (entry.isOutgoing) {
            String string = StringUtilsLite.getString(R.string.ay9);
            // a text message can be re-edited within five minutes of being recalled
            if (entry.type == 1
                    && time <= 5 * 60 * 1000) {
                reeditView.setVisibility(View.VISIBLE);
                // When re-edit is offered, a comma is appended to the fixed text before the
                // re-edit label.
                string += ",";
                // The listener is replaced on each bind, so it captures the entry currently bound
                // to this reused row.
                reeditView.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecallReeditBean recallReeditBean = new RecallReeditBean(entry.content);
                        EventBusManager.getInstance().getDefaultBus().post(recallReeditBean);
                    }
                });
            } else {
                reeditView.setVisibility(View.GONE);
            }
            contentView.setText(string);
        } else {
            // Incoming recalls show entry.content as it is and never offer re-edit.
            contentView.setText(entry.content);
            reeditView.setVisibility(View.GONE);
        }
        if (entry.showTime) {
            recallLayout.setVisibility(View.VISIBLE);
            nameView.setText(entry.timeText);
        } else {
            recallLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener onclickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {

    }


}
