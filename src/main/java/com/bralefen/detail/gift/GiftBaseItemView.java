package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * A gift cell of the gift panel. The cell builds its views in initView (from the constructor),
 * binds a gift with bindData, and keeps the icon's x position in the window (for the fly-out
 * animation of a sent gift). A selected cell's icon is shown a little larger.
 */
public abstract class GiftBaseItemView extends RelativeLayout {
    private static final float SELECTED_ICON_SCALE = 1.15f;

    public GiftBaseItemView(Context context) {
        this(context, null);
    }

    public GiftBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public abstract ImageView getIconView();

    public abstract GiftModel getGiftModel();

    public abstract int getLocationX();

    public abstract void initView(Context context);

    public abstract void select();

    public abstract void unselect();

    public abstract void bindData(GiftModel model, boolean isSelected, boolean isYunYingGift);

    public abstract void startTagAnimation();

    public abstract void updateLocation();

    protected void selectIcon(ImageView icon) {
        scaleIcon(icon, SELECTED_ICON_SCALE);
    }

    protected void unselectIcon(ImageView icon) {
        scaleIcon(icon, 1f);
    }

    private static void scaleIcon(ImageView icon, float scale) {
        if (icon == null) {
            return;
        }
        icon.animate().cancel();
        icon.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
