/*
 * A gift-grid cell that shows one GiftModel as an icon, a title, a description, an optional tag
 * image or live flag, and a remaining-count badge. initView inflates one of two layouts depending
 * on GiftViewPlatFromState.platform and caches the child views. bindData fills those views and
 * then calls select or unselect, which restyle the background and text colours with the same
 * platform split. On every layout pass the icon's x position in the window is re-read, so
 * getLocationX reports where the icon currently sits.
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
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.kailintv.xiaotuailiao.R;

public class GiftVideoItemView extends GiftBaseItemView {

    /**
     * Protected so subclasses can reach the icon; outside callers get it through getIconView.
     */
    protected  ImageView iconImage;
    private View badgeView;
    private TextView descText;
    private TextView titleText;
    private ImageView tagImage;
    private ImageView flagImage;
    private GiftModel giftModel;
    /**
     * Window x of the icon, copied from location[0] by updateLocation.
     */
    private int locationX;
    /**
     * Reused on every layout pass, so measuring the position allocates nothing.
     */
    private int[] location = new int[2];
    private TextView countText;

    @Override
    public ImageView getIconView() {
        return iconImage;
    }

    @Override
    public GiftModel getGiftModel() {
        return giftModel;
    }

    @Override
    public int getLocationX() {
        return locationX;
    }

    public GiftVideoItemView(Context context) {
        super(context);
    }

    public GiftVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftVideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before bindData, select or unselect, because those use the cached views without
     * null checks (only badgeView is checked). The tag image starts GONE, and only bindData
     * decides whether it appears. titleText is looked up with an id from another package's R
     * class.
     */
    @Override
    public void initView(Context context) {
        if (GiftViewPlatFromState.platform == 4) {
            inflate(context, R.layout.yw, this);
        } else {
            inflate(context, R.layout.x1, this);
        }
        badgeView = findViewById(R.id.b_u);
        iconImage = (ImageView)findViewById(R.id.bb4);
        tagImage = (ImageView)findViewById(R.id.be0);
        descText = (TextView)findViewById(R.id.e7u);
        titleText = (TextView)findViewById(com.bralefen.byteeffect.R.id.tv_title);
        countText = (TextView)findViewById(R.id.f33);
        tagImage.setVisibility(View.GONE);
        flagImage = (ImageView) findViewById(R.id.bdw);
    }

    /**
     * The tag image pops in (scale 0, 1.2, 1 over 400 ms) when a tag is shown.
     */
    @Override
    public void startTagAnimation() {
        // Only a visible tag animates. Cancelling first and restarting from scale 0 means a
        // repeated call restarts the pop-in instead of stacking on a running one.
        if (tagImage == null || tagImage.getVisibility() != View.VISIBLE) {
            return;
        }
        tagImage.setScaleX(0f);
        tagImage.setScaleY(0f);
        tagImage.animate().cancel();
        tagImage.animate().scaleX(1.2f).scaleY(1.2f).setDuration(240)
                .withEndAction(() -> tagImage.animate().scaleX(1f).scaleY(1f).setDuration(160).start()).start();
    }

    @Override
    public void select() {
        // Both branches mark the view selected and turn both texts the same red. They differ only
        // in the background drawable.
        if (GiftViewPlatFromState.platform == 4) {
            setSelected(true);
            setBackgroundResource(R.drawable.vc);
            descText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_red_FF65B7));
            titleText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_red_FF65B7));
            selectIcon(iconImage);
        } else {
            setSelected(true);
            setBackgroundResource(R.drawable.ac4);
            descText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_red_FF65B7));
            titleText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_red_FF65B7));
            selectIcon(iconImage);
        }
    }

    @Override
    public void unselect() {
        // On platform 4 the texts turn grey (999999 for the description, 333333 for the title).
        // Otherwise the title is white and the description is 40%-alpha white. Both cases use a
        // transparent background.
        if (GiftViewPlatFromState.platform == 4) {
            setSelected(false);
            setBackgroundResource(com.qihoo.qchat.R.color.color_transparent);
            descText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_gray_999999));
            titleText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_gray_333333));
            unselectIcon(iconImage);
        } else {
            setSelected(false);
            setBackgroundResource(com.qihoo.qchat.R.color.color_transparent);
            descText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha40));
            titleText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_white_ffffff));
            unselectIcon(iconImage);
        }
    }

    @Override
    public void bindData(GiftModel model, boolean selected, boolean isLive) {
        // The badge is hidden on every bind, whatever the model.
        if(badgeView!=null) {
            badgeView.setVisibility(View.GONE);
        }
        giftModel = model;
        // A null model blanks the whole cell and leaves it unselected, so a recycled cell shows
        // nothing from its last gift.
        if (model == null) {
            iconImage.setVisibility(View.GONE);
            descText.setText("");
            titleText.setText("");
            setSelected(false);
            setBackgroundResource(com.qihoo.qchat.R.color.color_transparent);
            tagImage.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            flagImage.setVisibility(View.GONE);
        } else {
            // Live binds show the flag and never the tag. Otherwise the tag appears only when the
            // model's tag string is non-empty, and that string is loaded as an image URL.
            if (isLive) {
                flagImage.setVisibility(View.VISIBLE);
                tagImage.setVisibility(View.GONE);
            } else {
                flagImage.setVisibility(View.GONE);
                if(TextUtils.isEmpty(model.getTag())) {
                    tagImage.setVisibility(View.GONE);
                    model.isSupportRepeatSendGift();
                } else {
                    tagImage.setVisibility(View.VISIBLE);
                    GlideImageLoader.Companion.getInstance().loadPlaceholderError(model.getTag(),tagImage,null,-1,-1);
                }
            }
            iconImage.setVisibility(View.VISIBLE);

            GlideImageLoader.Companion.getInstance().loadPlaceholderError(model.icon, iconImage,null,-1,-1);
            // The selection styling runs after the icon load is started, so the colours always
            // follow the selected argument of this bind.
            if (selected) {
                select();
            } else {
                unselect();
            }
            GiftPropertyModel property = model.property;
            // Title falls back to the amount: an empty desctop with amount 100 shows "100".
            // Description falls back to giftname.
            if (!model.isRedPacket()) {
                if (property != null && !TextUtils.isEmpty(property.desctop)) {
                    titleText.setText(property.desctop);
                } else {
                    titleText.setText(String.valueOf(model.amount));
                }
                if (property != null && !TextUtils.isEmpty(property.desc)) {
                    descText.setText(property.desc);
                } else {
                    descText.setText(model.giftname);
                }
                // Welfare gifts that have a property, and sun gifts, hide the tag even if it was
                // just made visible, and show the surplus count. All other gifts keep the count's
                // space as INVISIBLE.
                if (model.isWelfare() && property != null) {
                    tagImage.setVisibility(View.GONE);
                    setCount(model.getSurplusNum());
                } else if (model.isSunGift()){
                    tagImage.setVisibility(GONE);
                    setCount(model.getSurplusNum());
                }else {
                    countText.setVisibility(View.INVISIBLE);
                }
            } else {
                // Red packets show the gift name as title and the pack name, or nothing, as
                // description. The count badge keeps its space as INVISIBLE.
                titleText.setText(model.giftname);
                countText.setVisibility(View.INVISIBLE);
                if (property != null && !TextUtils.isEmpty(property.packname)) {
                    descText.setText(property.packname);
                } else {
                    descText.setText("");
                }
            }
        }
    }

    @Override
    public boolean isSelected() {
        // Reads the model's flag, not the view's selected state, so select() alone does not change
        // the result. A null model gives false.
        return giftModel != null && giftModel.isSelected();
    }

    @Override
    public void updateLocation() {
        iconImage.getLocationInWindow(location);
        if(location!=null&&location.length>1) {
            locationX = location[0];
        }
    }

    /**
     * 150 shows "99+", 0 hides the badge (GONE), and 5 shows "5". A negative value such as -3 is
     * shown as "-3".
     */
    public void setCount(long count) {
        if(count > 99) {
            countText.setText("99+");
            countText.setVisibility(View.VISIBLE);
        } else if(count == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setText(count + "");
            countText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-measured after each layout pass so locationX follows the icon whenever the cell is
        // laid out again.
        updateLocation();
    }
}
