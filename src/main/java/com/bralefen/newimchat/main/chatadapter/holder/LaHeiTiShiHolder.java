/*
 * Blocking-and-reporting tip row: it inflates a tip layout, keeps the adapter's click listener
 * and, on each bind, rebuilds the tip text with up to two clickable ranges and shows or hides the
 * time header. The clickable ranges are built by link(), and each one reads the listener field
 * only when tapped. A listener set after bind still takes effect, and with no listener a tap does
 * nothing. Long clicks are never kept.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.kailintv.xiaotuailiao.R;

/**
 * Tip row of a message about blocking and reporting (view type 13). Its two links are the
 * entry's first and second link ranges; a tap on one hands the tip view to the adapter's click
 * listener tagged 100 (block the peer) or 101 (report the peer).
 */
public class LaHeiTiShiHolder extends ChatHolder {

    private final LinearLayout timeLayout;
    private final TextView tipText;
    private ChatAdapter.ChatAdapterOnclickListener clickListener;

    public LaHeiTiShiHolder(Context context, int chatType, int side) {
        super(context, chatType, side);
        itemView = LinearLayout.inflate(context, R.layout.im_chat_block_tip, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.im_tip_time_layout);
        timeView = (TextView) itemView.findViewById(R.id.im_tip_time);
        tipText = (TextView) itemView.findViewById(R.id.zc);
        // LinkMovementMethod is what routes taps on the text to its ClickableSpans; without it
        // neither link would respond.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        timeViewId = R.id.im_tip_time;
        timeLayoutId = R.id.im_tip_time_layout;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener onClickListener,
                             ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {
        // Only the click listener is stored, for the spans to call later; the long-click listener
        // is dropped.
        clickListener = onClickListener;
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        // Any other entry, or null, leaves the row showing whatever it last bound.
        if (entry == null || entry.viewType != 13) {
            return;
        }
        // Styled content wins over plain text; null becomes an empty string, so link() then skips
        // any range reaching past length 0.
        CharSequence text = entry.spannableContent != null ? entry.spannableContent : entry.displayText;
        SpannableString span = new SpannableString(text == null ? "" : text);
        link(span, entry.firstLinkStart, entry.firstLinkEnd, 100);
        link(span, entry.secondLinkStart, entry.secondLinkEnd, 101);
        tipText.setText(span);
        if (entry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(entry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    private void link(SpannableString span, int start, int end, final int action) {
        // Out-of-range bounds (for example a start of -1, or an end of 20 on a 15-character tip)
        // leave that range plain instead of making setSpan fail.
        if (start < 0 || end > span.length()) {
            return;
        }
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    // The tag on the tip view is how the listener tells the two links apart; it is
                    // rewritten on every tap, so it always holds the latest action.
                    widget.setTag(action);
                    clickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super sets only this fixed color, so the default link
                // underline is not drawn.
                ds.setColor(0xFF3A8EE6);
            }
        }, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
