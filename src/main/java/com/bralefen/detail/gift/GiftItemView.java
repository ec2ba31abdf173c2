/*
 * Renders one gift cell. initView inflates one of two layouts and caches its child views, bindData
 * fills them from a GiftModel, and select/unselect restyle the cell; both the layout and the
 * colours switch when GiftViewPlatFromState.platform is 4. bindData takes its display data from
 * getRealGiftModel() of the bound model and writes the lock flag and the display amount back into
 * the models. It applies the price buff from BuffGiftManager to both the price badge and the count
 * in the description. The bound model is the source of isSelected(), and the icon's window x is
 * refreshed on every layout for getLocationX(). startTagAnimation pops the long-press tag text in
 * and hides it again a few seconds later.
 */
package com.bralefen.detail.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPropertyModel;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.manager.HeartBeatGiftManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * One gift cell in the gift panel. The layout and colours depend on
 * GiftViewPlatFromState.platform. The cell keeps the bound model and the icon's x position in
 * the window.
 */
public class GiftItemView extends GiftBaseItemView {
    /**
     * Returned by getIconView; its position in the window is what updateLocation records.
     */
    protected ImageView iconView;
    private TextView descView;
    private TextView priceView;
    private TextView countView;
    /**
     * Model from the last bindData call, possibly null; getGiftModel() and isSelected() read it
     * instead of the View's own state.
     */
    private GiftModel model;
    private ImageView tagImage;
    private TextView titleView;
    private TextView tagTextView;
    private ImageView markView;
    /**
     * Tag animation pair: showAnimator's end listener starts hideAnimator, and startTagAnimation
     * rebuilds both on every call.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private ImageView lockView;

    /**
     * Window x of iconView, refreshed by updateLocation after each layout; it stays 0 until the
     * first layout.
     */
    private int locationX;


    public GiftItemView(Context context) {
        super(context);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyle) {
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
        // Platform 4 uses layout yw and every other value uses x1; both must hold all the ids
        // looked up below, because bindData uses these fields without null checks.
        if (GiftViewPlatFromState.platform == 4) {
            inflate(context, R.layout.yw, this);
        } else {
            inflate(context, R.layout.x1, this);
        }
        iconView = (ImageView) this.findViewById(R.id.bb4);
        tagImage = (ImageView) this.findViewById(R.id.be0);
        priceView = (TextView) this.findViewById(R.id.b_u);
        descView = (TextView) this.findViewById(R.id.e7u);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        countView = (TextView) this.findViewById(R.id.f33);
        // The tag badge starts hidden; bindData shows it only when isYunYingGift is false and the
        // real model has a tag URL.
        tagImage.setVisibility(View.GONE);
        markView = (ImageView) findViewById(R.id.bdw);
        tagTextView = (TextView) findViewById(R.id.c7v);
        lockView = (ImageView) findViewById(R.id.img_lock);
    }


    @Override
    public void select() {
        // Both branches set the same selected text colour; they differ only in the background
        // drawable, vc for platform 4 and ac4 otherwise.
        if (GiftViewPlatFromState.platform == 4) {
            setSelected(true);
            setBackgroundResource(R.drawable.vc);
            descView.setTextColor(getResources().getColor(R.color.color_red_FF65B7));
            titleView.setTextColor(getResources().getColor(R.color.color_red_FF65B7));
            selectIcon(iconView);
        } else {
            setSelected(true);
            setBackgroundResource(R.drawable.ac4);
            descView.setTextColor(getResources().getColor(R.color.color_red_FF65B7));
            titleView.setTextColor(getResources().getColor(R.color.color_red_FF65B7));
            selectIcon(iconView);
        }
    }

    @Override
    public void unselect() {
        // On platform 4 an unselected cell gets grey text; on other platforms it gets a white
        // title and a translucent white description.
        if (GiftViewPlatFromState.platform == 4) {
            setSelected(false);
            setBackgroundResource(R.color.color_transparent);
            descView.setTextColor(getResources().getColor(R.color.color_gray_999999));
            titleView.setTextColor(getResources().getColor(R.color.color_gray_333333));
            unselectIcon(iconView);
        } else {
            setSelected(false);
            setBackgroundResource(R.color.color_transparent);
            descView.setTextColor(getResources().getColor(R.color.color_ffffff_alpha40));
            titleView.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            unselectIcon(iconView);
        }
    }

    @Override
    public void bindData(GiftModel model, boolean isSelected, boolean isYunYingGift) {
        // The long-press tag text is hidden on every bind and only reappears through
        // startTagAnimation.
        tagTextView.setVisibility(View.GONE);
        this.model = model;
        if (model != null && model.isLockGift()) {
            LogManager.getInstance2().i("gift_heart_beat", "setValue isLockGift---" + "giftId:" + model.giftid + ",giftName:" + model.giftname);
        }
        // A lock gift stays locked until HeartBeatGiftManager reports its id unlocked; the result
        // is written into model.isLocked, so code reading the model sees the same state as the
        // dimmed icon.
        if (model != null && model.isLockGift() && !HeartBeatGiftManager.INSTANCE.isUnLock(model.giftid)) {
            iconView.setAlpha(0.35f);
            lockView.setVisibility(View.VISIBLE);
            model.isLocked = true;
        } else {
            // This branch also runs for null models; resetting alpha and the lock icon keeps a
            // reused cell from keeping an earlier gift's locked look.
            iconView.setAlpha(1.0f);
            lockView.setVisibility(View.GONE);
            if (model != null) {
                model.isLocked = false;
            }
        }
        // Empty slot: everything is cleared and hidden, and no select/unselect styling is applied.
        if (model == null || model.getRealGiftModel() == null) {
            iconView.setVisibility(View.GONE);
            descView.setText("");
            titleView.setText("");
            this.setSelected(false);
            this.setBackgroundResource(R.color.color_transparent);
            tagImage.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
            priceView.setVisibility(GONE);
        } else {
            // The reset runs on the outer model, while all display data below comes from its real
            // model.
            model.resetMultiModeGiftSelectStatus();
            GiftModel giftModel = model.getRealGiftModel();
            // The tag text is only replaced when the new value is non-empty, so an empty value
            // leaves text from an earlier bind, which stays hidden until animated.
            if (!TextUtils.isEmpty(giftModel.getLongClickTagText())) {
                tagTextView.setText(giftModel.getLongClickTagText());
            }

            if (isYunYingGift) {
                markView.setVisibility(VISIBLE);
                tagImage.setVisibility(View.GONE);
            } else {
                markView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(giftModel.getTag())) {
                    tagImage.setVisibility(View.VISIBLE);
                    GlideImageLoader.Companion.getInstance().loadPlaceholderError(giftModel.getTag(), tagImage,
                            null, -1, -1);
                } else {
                    tagImage.setVisibility(View.GONE);
                }
            }
            iconView.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.getInstance().loadPlaceholderError(
                    giftModel.icon, iconView,
                    null, -1, -1);
            // Styling follows only the isSelected argument, not model.isSelected().
            if (isSelected) {
                select();
            } else {
                unselect();
            }
            // The price badge appears only when a price buff is active and BuffGiftManager does
            // not exempt this gift.
            if (!BuffGiftManager.isBuffExempt(giftModel.platform, giftModel) && BuffGiftManager.getInstance().hasBuff("price")) {
                priceView.setVisibility(VISIBLE);
                // Ratio times ten is the badge figure: a ratio of 0.85 gives 8.5, which is shown
                // with its fraction, while 0.8 gives 8.0, which equals its int 8 and is shown as
                // 8.
                float price = BuffGiftManager.getInstance().getBuffRatio("price") * 10 ;
                int p = (int) price;
                if (Math.abs(price - p) > 0) {
                    priceView.setText(StringUtils.getString(R.string.akc, price + ""));
                } else {
                    priceView.setText(StringUtils.getString(R.string.akc, p + ""));
                }
            } else {
                priceView.setVisibility(GONE);
            }

            GiftPropertyModel property = giftModel.property;
            // Red packets keep the count slot INVISIBLE so its space is kept; the title is the
            // gift name and the description is the pack name or empty.
            if (giftModel.isRedPacket()) {
                countView.setVisibility(INVISIBLE);
                titleView.setText(giftModel.giftname);
                if (property != null && !TextUtils.isEmpty(property.packname)) {
                    descView.setText(property.packname);
                } else {
                    descView.setText("");
                }
            } else {
                //模型对象设置展示的数量
                giftModel.setDisplayAmount(giftModel.amount);
                // The title falls back to the raw amount, never the buffed one.
                if (property != null && !TextUtils.isEmpty(property.desctop)) {
                    titleView.setText(property.desctop);
                } else {
                    titleView.setText(String.valueOf(giftModel.amount));
                }
                try {
                    if (property != null && !TextUtils.isEmpty(property.desc)) {
                        BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
                        // decs_num is treated as the leading part of desc; its length is cut off
                        // the front, and the rest of the text is reattached after the buffed
                        // count.
                        String decs_num = StringUtils.getNumberPrefix(property.desc);
                        if (!TextUtils.isEmpty(decs_num) && !BuffGiftManager.isBuffExempt(giftModel.platform, giftModel)) {
                            String desc_text = property.desc.substring(decs_num.length());
                            long number = giftModel.amount;
                            if (buffGiftManager.hasBuff("price")) {
                                // The buffed count is rounded up: amount 3 at ratio 0.5 gives
                                // ceil(1.5) = 2, so a desc of "3 roses" with prefix "3" is shown
                                // as "2 roses".
                                number = (long) Math.ceil(giftModel.amount * buffGiftManager.getBuffRatio("price"));
                            }
                            // This overwrites the unbuffed display amount set above, so the model
                            // carries the figure actually shown.
                            giftModel.setDisplayAmount(number);
                            StringBuilder sb = new StringBuilder(number + "");
                            //折扣降到0折时，需要输出正常的desc，例如999朵玫瑰，而不是0朵玫瑰
                            if (number == 0) {
                                descView.setText(property.desc);
                            } else {
                                descView.setText(sb.append(desc_text));
                            }
                        } else {
                            descView.setText(property.desc);
                        }

                    } else {
                        descView.setText(giftModel.giftname);
                    }
                } catch (Exception e) {
                    // Any exception in the block above, such as one from substring, falls back to
                    // the raw desc, or to the gift name when there is no property.
                    descView.setText(property == null ? giftModel.giftname : property.desc);
                }

                // Only welfare gifts that have a property, and sun gifts, show the surplus badge,
                // which also hides the tag image; other gifts keep the count slot INVISIBLE.
                if (giftModel.isWelfare() && property != null) {
                    this.tagImage.setVisibility(View.GONE);
                    showSurplusNum(giftModel.getSurplusNum());
                } else if (giftModel.isSunGift()) {
                    this.tagImage.setVisibility(View.GONE);
                    showSurplusNum(giftModel.getSurplusNum());
                } else {
                    countView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 标签动画
     */
    @Override
    public void startTagAnimation() {
        if (tagTextView == null) {
            return;
        }
        // Cancelling a running show animator also ends it, and its end listener then starts the
        // current hideAnimator; that is why the hide check comes second, so that no old animator
        // keeps running against the new pair.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isStarted()) {
            hideAnimator.cancel();
        }
        // Pop-in: the scale overshoots to 1.2 before settling at 1 while alpha goes from 0 to 1,
        // over 400 ms.
        PropertyValuesHolder h1 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 1f);
        PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 1f);
        PropertyValuesHolder h3 = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        this.showAnimator = ObjectAnimator.ofPropertyValuesHolder(tagTextView, h1, h2, h3);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.setDuration(400);

        PropertyValuesHolder h4 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        this.hideAnimator = ObjectAnimator.ofPropertyValuesHolder(tagTextView, h4);
        // The hide waits 2500 ms after the show ends and then fades in 10 ms, so the tag stays
        // fully visible for about 2.5 s.
        hideAnimator.setDuration(10);
        hideAnimator.setStartDelay(2500);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end or cancel the tag becomes GONE so it takes no layout space; alpha is left
                // at 0, and the next show starts from 0 anyway.
                if (tagTextView != null) {
                    tagTextView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (tagTextView != null) {
                    tagTextView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is turned on at start because bindData leaves the tag GONE.
                if (tagTextView != null) {
                    tagTextView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAnimator != null) {
                    hideAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show hides the tag at once.
                if (tagTextView != null) {
                    tagTextView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        showAnimator.start();
    }

    @Override
    public boolean isSelected() {
        // Selection comes from the bound model, so an empty slot reports false whatever the View's
        // selected flag says.
        return model != null && model.isSelected();
    }

    /**
     * Buffer reused by every updateLocation call, so no array is allocated per layout.
     */
    private int location[] = new int[2];

    @Override
    public void updateLocation() {
        // Window coordinates, so the x includes the offsets of every parent and any scrolling.
        iconView.getLocationInWindow(location);
        if (location != null && location.length > 1) {
            locationX = location[0];
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshing after every layout keeps getLocationX current when the cell moves within its
        // parent.
        updateLocation();
    }

    public void showSurplusNum(long num) {
        // The badge caps at 99: 150 shows "99+", 0 hides the badge, and any other value, negatives
        // included, is shown as is.
        if (num > 99) {
            countView.setText("99+");
            countView.setVisibility(VISIBLE);
        } else if (num == 0) {
            countView.setVisibility(GONE);
        } else {
            countView.setText("" + num);
            countView.setVisibility(VISIBLE);
        }
    }
}
