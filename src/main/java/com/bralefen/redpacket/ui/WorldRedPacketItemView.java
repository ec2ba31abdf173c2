/*
 * Compound view for one world red packet option. It inflates its layout into itself and shows the
 * config amount in compact form in the title and the config count in the count label. setConfig
 * stores the config and refreshes both texts.
 */
package com.bralefen.redpacket.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.im.R$drawable;
import com.bralefen.im.R$id;
import com.bralefen.im.R$layout;
import com.bralefen.im.R$string;
import com.bralefen.redpacket.WorldRedPacketFrament;
import com.bralefen.utils.StringUtilsLite;

/**
 * 世界红包配置子项视图
 */
public class WorldRedPacketItemView extends RelativeLayout {
    private TextView titleView;
    private TextView countView;
    private Typeface typeface;
    private WorldRedPacketFrament.WorldPacketConfig config;

    public WorldRedPacketItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldRedPacketItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view.
        inflate(context, R$layout.C, this);
        setBackgroundResource(R$drawable.f);
        titleView = (TextView) findViewById(R$id.r0);
        countView = (TextView) findViewById(R$id.v0);
        // The bold display typeface is applied to the title only.
        typeface = GlobalFunctionsLite.getDinCondBlackTypeface();
        titleView.setTypeface(typeface);
        if (config != null) {
            if (titleView != null) {
                titleView.setText(formatCount(config.amount));
            }
            if (countView != null) {
                countView.setText(StringUtilsLite.getString(R$string.V0, config.count));
            }
        }
    }

    /**
     * 数量超过一万时以万为单位显示
     */
    public static String formatCount(long amount) {
        return amount > 10000 ? (amount / 10000 + StringUtilsLite.getString(R$string.f1)) : String.valueOf(amount);
    }

    public WorldRedPacketFrament.WorldPacketConfig getConfig() {
        return config;
    }

    /**
     * A null config is stored but leaves the current texts unchanged.
     */
    public void setConfig(WorldRedPacketFrament.WorldPacketConfig config) {
        this.config = config;
        if (config != null) {
            if (titleView != null) {
                titleView.setText(formatCount(config.amount));
            }
            if (countView != null) {
                countView.setText(StringUtilsLite.getString(R$string.V0, config.count));
            }
        }
    }
}
