/*
 * Shows one lottery gift cell with the x1 layout on every platform. bindData fills the icon, title
 * and description straight from the given GiftModel, select/unselect restyle the cell, and the
 * icon's window x is refreshed on each layout. Unlike the regular gift cell, it has no price buff,
 * lock state, tag text or surplus badge, and it uses the model itself rather than a real model.
 * startTagAnimation does nothing.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPropertyModel;
import com.kailintv.xiaotuailiao.R;

/**
 * 抽奖礼物
 */
public class GiftLotteryItemView extends GiftBaseItemView {

    protected ImageView iconView;
    private TextView descView;
    private TextView titleView;
    private TextView countView;
    /**
     * Model from the last bindData call, possibly null; isSelected() reads its selection.
     */
    private GiftModel model;
    private ImageView tagImage;
    private int locationX;
    private ImageView markView;

    public GiftLotteryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftLotteryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public GiftModel getGiftModel() {
        return model;
    }

    @Override
    public int getLocationX() {
        return locationX;
    }

    @Override
    public void initView(Context context) {
        // Always the x1 layout, whatever the platform; select/unselect use the colours the regular
        // cell uses on non-4 platforms.
        inflate(context, R.layout.x1, this);
        iconView = (ImageView) this.findViewById(R.id.bb4);

        tagImage = (ImageView) this.findViewById(R.id.be0);
        descView = (TextView) this.findViewById(R.id.e7u);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        countView = (TextView) this.findViewById(R.id.f33);
        // Nothing in this class shows the tag image again; bindData only ever hides it.
        tagImage.setVisibility(View.GONE);
        markView = (ImageView) findViewById(R.id.bdw);
    }

    @Override
    public void startTagAnimation() {

    }

    @Override
    public void select() {
        setSelected(true);
        setBackgroundResource(R.drawable.ac4);
        descView.setTextColor(getResources().getColor(R.color.color_red_FF65B7));
        titleView.setTextColor(getResources().getColor(R.color.color_red_FF65B7));
        selectIcon(iconView);
    }

    @Override
    public void unselect() {
        setSelected(false);
        setBackgroundResource(R.color.color_transparent);
        descView.setTextColor(getResources().getColor(R.color.color_ffffff_alpha40));
        titleView.setTextColor(getResources().getColor(R.color.color_white_ffffff));
        unselectIcon(iconView);
    }

    @Override
    public void bindData(GiftModel model, boolean isSelected, boolean isYunYingGift) {
        // isYunYingGift is not read here, and markView is only touched to hide it for an empty
        // slot.
        this.model = model;
        // A null model clears and hides the cell without select/unselect styling.
        if (model == null) {
            iconView.setVisibility(View.GONE);
            descView.setText("");
            titleView.setText("");
            this.setSelected(false);
            this.setBackgroundResource(R.color.color_transparent);
            tagImage.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // The icon loads with the loader's default options rather than the placeholder/error
            // call the regular cell uses.
            GlideImageLoader.Companion.getInstance().loadDefault(model.icon, iconView);
            if (isSelected) {
                select();
            } else {
                unselect();
            }

            GiftPropertyModel property = model.property;
            // Red packet: the name is the title and the description is the pack name or empty; the
            // count view is left as it was.
            if (model.isRedPacket()) {
                titleView.setText(model.giftname);
                if (property != null && !TextUtils.isEmpty(property.packname)) {
                    descView.setText(property.packname);
                } else {
                    descView.setText("");
                }
            } else {
                // The title prefers desctop, else the raw amount; the description prefers desc,
                // else the gift name; no buff is applied.
                if (property != null && !TextUtils.isEmpty(property.desctop)) {
                    titleView.setText(property.desctop);
                } else {
                    titleView.setText(String.valueOf(model.amount));
                }

                if (property != null && !TextUtils.isEmpty(property.desc)) {
                    descView.setText(property.desc);
                } else {
                    descView.setText(model.giftname);
                }
            }

        }
    }

    @Override
    public boolean isSelected() {
        // An empty slot reports false whatever the View's selected flag says.
        return model != null && model.isSelected();
    }

    /**
     * Buffer reused by every updateLocation call.
     */
    private int location[] = new int[2];

    @Override
    public void updateLocation() {
        iconView.getLocationInWindow(location);
        if (location != null && location.length > 1) {
            locationX = location[0];
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps getLocationX current after every layout pass.
        updateLocation();
    }
}
