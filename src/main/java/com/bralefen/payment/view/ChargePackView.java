package com.bralefen.payment.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.math.BigDecimal;

/**
 * One recharge pack of the recharge page: its coins (ten a yuan), its price and, while a coupon
 * adds coins to it, a badge. A tap chooses it, a second tap unchooses it; the listener hears
 * both, and hears of a chosen pack that is disabled, and of a tap on a pack that has no data yet.
 */
public class ChargePackView extends RelativeLayout implements View.OnClickListener {
    private static final int RATE = 10;

    private final TextView coinsText;
    private final TextView priceText;
    private final TextView discountText;
    private ChargePackItem packItem;
    private boolean checked;
    private ChargePackOnCheckListener listener;

    public ChargePackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargePackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(R.drawable.bo);
        int padding = DisplayUtils.dip2px(8.0F);
        setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        coinsText = new TextView(context);
        coinsText.setTextColor(Color.WHITE);
        coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        priceText = new TextView(context);
        priceText.setTextColor(Color.WHITE);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(coinsText);
        texts.addView(priceText);
        LayoutParams textsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textsParams.addRule(CENTER_IN_PARENT);
        addView(texts, textsParams);
        discountText = new TextView(context);
        discountText.setTextColor(Color.WHITE);
        discountText.setBackgroundColor(Color.parseColor("#FF8A00"));
        discountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        discountText.setVisibility(GONE);
        LayoutParams discountParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        discountParams.addRule(ALIGN_PARENT_TOP);
        discountParams.addRule(ALIGN_PARENT_RIGHT);
        addView(discountText, discountParams);
        setOnClickListener(this);
    }

    public void setListener(ChargePackOnCheckListener listener) {
        this.listener = listener;
    }

    public ChargePackItem getPackItem() {
        return packItem;
    }

    /** Shows the pack, unchosen and with no badge. */
    public void setPackItem(ChargePackItem item) {
        packItem = item;
        setVisibility(VISIBLE);
        coinsText.setText(StringUtils.getString(R.string.payment_recharge_huajiaodou, coinsOf(item)));
        priceText.setText(item == null || TextUtils.isEmpty(item.rmb) ? "" : "¥" + item.rmb);
        hideDiscount();
        setChecked(false);
    }

    /** The pack's coins, ten a yuan ("6" yuan: "60"). */
    static String coinsOf(ChargePackItem item) {
        if (item == null || TextUtils.isEmpty(item.rmb)) {
            return "0";
        }
        try {
            return new BigDecimal(item.rmb).multiply(BigDecimal.valueOf(RATE)).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public void showDiscount(String text) {
        discountText.setText(text);
        discountText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void hideDiscount() {
        discountText.setVisibility(GONE);
    }

    /** A disabled pack can't stay chosen. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && checked) {
            setChecked(false);
            if (listener != null) {
                listener.onPackDeselected();
            }
        }
    }

    /** A tap on a pack that has no data (the packs did not load) asks for them again. */
    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        if (packItem == null) {
            if (listener != null) {
                listener.onViewReset();
            }
            return;
        }
        setChecked(!checked);
        if (listener != null) {
            listener.onChargePackItemClick(checked, this, position(), packItem);
        }
    }

    /** The place of this pack among the packs of its parent. */
    private int position() {
        if (!(getParent() instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup parent = (ViewGroup) getParent();
        int position = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == this) {
                return position;
            }
            if (child instanceof ChargePackView) {
                position++;
            }
        }
        return position;
    }

    public interface ChargePackOnCheckListener {
        /** A pack was tapped; isChecked: it is now the chosen one (false: it was unchosen). */
        void onChargePackItemClick(boolean isChecked, View itemView, int position, ChargePackItem item);

        /** The chosen pack was unchosen by being disabled. */
        void onPackDeselected();

        /** A pack without data was tapped: the packs are to be loaded again. */
        void onViewReset();
    }
}
