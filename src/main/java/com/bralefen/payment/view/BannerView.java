/*
 * Keeps the cards in its own list and the shown one's place in index. A single Runnable on a
 * main-thread Handler moves index on and posts itself again, so setBanners has to cancel it
 * through release before refilling the list. show is the one place that changes index and loads
 * the picture, and the click listener reads the card back through getShownCard.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.utils.JumpUtils;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the recharge page: one card's picture at a time, the next one every few
 * seconds; a tap opens the shown card's link. release stops the turning.
 */
public class BannerView extends FrameLayout {
    static final long TURN_MS = 4000;

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CardInfo> cards = new ArrayList<>();
    private int index;
    /**
     * The index wraps round: with 3 cards, index 2 turns to (2+1)%3 = 0. It posts itself again
     * only while more than one card is held, so a single card stays put.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (cards.size() > 1) {
                show((index + 1) % cards.size());
                handler.postDelayed(this, TURN_MS);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            CardInfo card = getShownCard();
            if (card != null) {
                JumpUtils.H5Inner.openUrl(getContext(), card.target);
            }
        });
    }

    public void setBanners(List<CardInfo> banners) {
        // Cancels a pending turn first, so refilling the list never leaves an older chain of posts
        // running beside the new one.
        release();
        cards.clear();
        if (banners != null) {
            for (CardInfo card : banners) {
                if (card != null) {
                    cards.add(card);
                }
            }
        }
        // An empty or all-null list shows nothing and starts no turning; the picture already
        // loaded stays in the ImageView.
        if (cards.isEmpty()) {
            return;
        }
        show(0);
        if (cards.size() > 1) {
            handler.postDelayed(turn, TURN_MS);
        }
    }

    public CardInfo getShownCard() {
        // Null when the list is empty or index lies past its end. Only show moves index, so an
        // emptied list leaves it where it was.
        return index < cards.size() ? cards.get(index) : null;
    }

    private void show(int i) {
        index = i;
        CardInfo card = cards.get(i);
        imageView.setContentDescription(card.title);
        GlideImageLoader.getInstance().loadPlain(card.image, imageView);
    }

    public void release() {
        handler.removeCallbacks(turn);
    }
}
