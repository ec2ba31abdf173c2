package com.bralefen.chip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The room's falling layer: a gift's chips fall toward the bottom bar's chip entry (the anchor
 * view), and a room red packet's rain falls across the screen, each drop opening the red packet
 * when tapped. Nothing falls while the room does not permit it (a buff, a recording).
 */
public class ChipGiftAnimationContainer extends FrameLayout {
    static final int MAX_CHIPS = 10;
    static final int RAIN_DROPS = 8;
    static final long FALL_MILLIS = 3000;

    public interface ChipGiftPermissionListener {
        boolean isPermitted();
    }

    public interface RedPacketClickListener {
        void onRedPacketClick(RenqiRedPacketInfo data);
    }

    private final List<Animator> running = new ArrayList<>();
    private final List<View> rainDrops = new ArrayList<>();
    private final Random random = new Random();
    private ChipGiftPermissionListener permissionListener;
    private RedPacketClickListener redPacketClickListener;
    private View anchor;
    private String liveId;
    private String authorId;

    public ChipGiftAnimationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPermissionListener(ChipGiftPermissionListener listener) {
        permissionListener = listener;
    }

    public void setRedPacketClickListener(RedPacketClickListener listener) {
        redPacketClickListener = listener;
    }

    /** The view chips fall into (the bottom bar's chip entry). */
    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    private boolean isPermitted() {
        return permissionListener == null || permissionListener.isPermitted();
    }

    /** A gift's chips fall, when they are for this room and its anchor. */
    public void addChipGift(ChipGiftBean bean) {
        if (bean == null || !isPermitted()
                || (!TextUtils.isEmpty(liveId) && !TextUtils.equals(liveId, bean.roomid))
                || (!TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(bean.uid) && !TextUtils.equals(authorId, bean.uid))) {
            return;
        }
        int count = Math.max(1, Math.min(bean.num, MAX_CHIPS));
        int[] target = anchorPosition();
        for (int i = 0; i < count; i++) {
            ImageView chip = newDrop(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24));
            if (!TextUtils.isEmpty(bean.icon)) {
                GlideImageLoader.getInstance().loadImage(bean.icon, chip);
            } else {
                chip.setBackgroundColor(0xFFFFC107);
            }
            chip.setX(random.nextInt(Math.max(1, getWidth() - DisplayUtils.dip2px(24))));
            fall(chip, chip.getX(), target[0], target[1], i * 150L);
        }
    }

    /** The rain of a room red packet that is out: a tapped drop opens it. */
    public void startRain(RenqiRedPacketInfo data) {
        if (data == null || !isPermitted()) {
            return;
        }
        int width = DisplayUtils.dip2px(40);
        for (int i = 0; i < RAIN_DROPS; i++) {
            ImageView drop = newDrop(width, DisplayUtils.dip2px(50));
            drop.setBackgroundColor(0xFFE53935);
            rainDrops.add(drop);
            drop.setOnClickListener(v -> {
                clear();
                if (redPacketClickListener != null) {
                    redPacketClickListener.onRedPacketClick(data);
                }
            });
            float x = random.nextInt(Math.max(1, getWidth() - width));
            fall(drop, x, x, getHeight(), i * 300L);
        }
    }

    private ImageView newDrop(int width, int height) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(view, new LayoutParams(width, height));
        view.setY(-height);
        return view;
    }

    private void fall(View view, float fromX, float toX, float toY, long delay) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "x", fromX, toX),
                ObjectAnimator.ofFloat(view, "y", view.getY(), toY));
        set.setDuration(FALL_MILLIS);
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                rainDrops.remove(view);
                removeView(view);
            }
        });
        running.add(set);
        view.setTag(set);
        set.start();
    }

    /** Where chips land: the anchor's place in this layer, else the bottom middle. */
    private int[] anchorPosition() {
        if (anchor != null && anchor.isShown()) {
            int[] mine = new int[2];
            int[] its = new int[2];
            getLocationOnScreen(mine);
            anchor.getLocationOnScreen(its);
            return new int[]{its[0] - mine[0], its[1] - mine[1]};
        }
        return new int[]{getWidth() / 2, getHeight()};
    }

    /** The layer's size changed (a turn of the screen): what falls now is dropped. */
    public void resetLayout() {
        clearAll();
        requestLayout();
    }

    public void pause() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.pause();
        }
    }

    public void resume() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.resume();
        }
    }

    /** The red packet rain goes (the red packet was opened or is over). */
    public void clear() {
        for (View drop : new ArrayList<>(rainDrops)) {
            ((Animator) drop.getTag()).cancel();
        }
    }

    /** Everything that falls goes. */
    public void clearAll() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        rainDrops.clear();
        removeAllViews();
    }

    public void release() {
        clearAll();
        liveId = null;
        authorId = null;
        permissionListener = null;
        redPacketClickListener = null;
        anchor = null;
    }
}
