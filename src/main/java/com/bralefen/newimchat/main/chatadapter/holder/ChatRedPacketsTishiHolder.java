/*
 * Shows a red packet tip line in which one range of the text is tappable. setListeners keeps only
 * the click listener. buildClickableText wraps the entry's redPacketStart to redPacketEnd range in
 * a Clickable span that forwards taps to that listener, and bindTipMessage sets the text and
 * toggles the time header. setListeners must therefore run before bind for the span to get a
 * listener.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.kailintv.xiaotuailiao.R;

public class ChatRedPacketsTishiHolder extends ChatHolder {

    /**
     * Stored by setListeners and captured by each Clickable built after that.
     */
    private ChatAdapter.ChatAdapterOnclickListener clickListener;

    private TextView tipTextView;
    private TextView tipTitleView;
    private LinearLayout tipLayout;


    public ChatRedPacketsTishiHolder(Context mContext, int me_bg, int other_bg) {
        super(mContext, me_bg, other_bg);

        itemView = LinearLayout.inflate(mContext, R.layout.rl, null);
        tipLayout = (LinearLayout) itemView.findViewById(R.id.a1d);
        tipTitleView = (TextView) itemView.findViewById(R.id.a1c);
        tipTextView = (TextView) itemView.findViewById(R.id.a1b);
        timeViewId = R.id.a1c;
        timeLayoutId = R.id.a1d;
    }

    @Override
    public View getView(int viewType) {
        View view = null;
        switch (viewType) {
            case 2:
                view = itemView;
                break;
            default:
                view = itemView;
                break;
        }
        return view;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener onclickListener, ChatAdapter.ChatAdapterOnLongclickListener onLongclickListener) {
        this.clickListener = onclickListener;
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        bindTipMessage(entry);
    }

    private void bindTipMessage(MessageChatEntry chatEntry) {
        if (TextUtils.isEmpty(chatEntry.displayText)) {
            tipTextView.setText("");
        } else {
            tipTextView.setText(buildClickableText(chatEntry));
        }
        // LinkMovementMethod is what lets a ClickableSpan inside a TextView receive taps.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());

        if (chatEntry.showTime) {
            tipLayout.setVisibility(View.VISIBLE);
            tipTitleView.setText(chatEntry.timeText);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    private SpannableString buildClickableText(MessageChatEntry chatEntry) {
        SpannableString clickableString = new SpannableString(chatEntry.displayText);

        // The span is set only when both bounds are non-negative, start is below the text length
        // and end does not pass it. For example, a 12-char text with start 4 and end 9 links chars
        // 4 to 8, while end 13 leaves the whole text plain.
        if (clickableString.length() > chatEntry.redPacketStart && clickableString.length() >= chatEntry.redPacketEnd && chatEntry.redPacketStart >= 0 && chatEntry.redPacketEnd >= 0) {
            Clickable c = new Clickable(clickListener);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            clickableString.setSpan(c, chatEntry.redPacketStart, chatEntry.redPacketEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return clickableString;
    }

    /**
     * Forwards span taps to the stored listener and draws the range in a fixed color with no
     * underline or shadow.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public Clickable(View.OnClickListener l) {
            clickListener = l;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call sets the link color and underline first, and the lines after it
            // override them.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#FB6C13"));
        }
    }

}
