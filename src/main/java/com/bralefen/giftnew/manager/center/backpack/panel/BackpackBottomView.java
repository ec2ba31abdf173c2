/*
 * Shows the picked backpack item and the buttons that act on it. Each button forwards its tap to
 * the BackpackBottomListener, and does nothing while none is set. setItem, updatePayForState and
 * reset decide which buttons show, the pay-for label, and whether the use button is enabled. The
 * bar starts in the reset state: no item, pay-for hidden and sending disabled.
 */
package com.bralefen.giftnew.manager.center.backpack.panel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.backpack.BackpackItem;

/**
 * The backpack's bottom bar: the picked item and how many are held, its description, the
 * pay-for receiver (代送) and the use button. Its taps go to the BackpackBottomListener.
 */
public class BackpackBottomView extends LinearLayout {

    /**
     * Each callback gets the view that was tapped, except onSelectedItemClick, which passes
     * descButton.
     */
    public interface BackpackBottomListener {
        void onDescClick(View targetView);

        void onPayForClick(View view);

        void onSendClick(View targetView);
    }

    private final TextView itemView;
    private final TextView descButton;
    private final TextView payForButton;
    private final TextView sendButton;
    private BackpackBottomListener listener;

    public BackpackBottomView(Context context) {
        this(context, null);
    }

    public BackpackBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        itemView = new TextView(context);
        itemView.setTextColor(Color.WHITE);
        addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // button() adds each button as it is made, so they appear after the item text in the order
        // 说明, 代送, 使用.
        descButton = button(context, "说明", 0xFF607D8B);
        descButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDescClick(v);
            }
        });
        payForButton = button(context, "代送", 0xFF3F51B5);
        payForButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPayForClick(v);
            }
        });
        sendButton = button(context, "使用", 0xFFFF4081);
        sendButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSendClick(v);
            }
        });
        reset();
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setPadding(24, 12, 24, 12);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setBottomListener(BackpackBottomListener listener) {
        this.listener = listener;
    }

    /** The picked item, or none. */
    public void setItem(BackpackItem item) {
        // With no item, the text is blanked and the description button is hidden; the pay-for and
        // use buttons are left as they were.
        if (item == null) {
            itemView.setText("");
            descButton.setVisibility(GONE);
            return;
        }
        // An item named Rose with num 3 shows "Rose ×3"; the description button shows only when
        // desc_url is non-empty.
        itemView.setText(item.name + " ×" + item.num);
        descButton.setVisibility(TextUtils.isEmpty(item.desc_url) ? GONE : VISIBLE);
    }

    public void enableSend() {
        sendButton.setEnabled(true);
        // The alpha is paired with the enabled state, so a disabled button is also dimmed to 0.4.
        sendButton.setAlpha(1f);
    }

    public void disableSend() {
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.4f);
    }

    /** Pay-for is offered (show), with its receiver if one is picked; sending follows sendEnabled. */
    public void updatePayForState(boolean show, AuchorBean author, boolean sendEnabled) {
        payForButton.setVisibility(show ? VISIBLE : GONE);
        setPayForAuthor(author, sendEnabled);
    }

    public void setPayForAuthor(AuchorBean author, boolean sendEnabled) {
        // The label becomes "代送: " plus the receiver's verified name, or plain 代送 when no receiver
        // is given; send state follows sendEnabled regardless of the label.
        payForButton.setText(author != null ? "代送: " + author.getVerifiedName() : "代送");
        if (sendEnabled) {
            enableSend();
        } else {
            disableSend();
        }
    }

    /** A second tap on the picked item opens its description. */
    public void onSelectedItemClick() {
        // Works only while the description button is visible, meaning the item has a desc_url.
        if (listener != null && descButton.getVisibility() == VISIBLE) {
            listener.onDescClick(descButton);
        }
    }

    /** Another page of items: the picked item stays as it is. */
    public void onPageChanged() {
    }

    public void reset() {
        setItem(null);
        payForButton.setVisibility(GONE);
        disableSend();
    }

    public void showEmpty() {
        reset();
        // The empty message is set after reset, so it replaces the blank text left by
        // setItem(null).
        itemView.setText("背包里还没有物品");
    }
}
