package com.bralefen.main.explore.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.main.home.bean.CardInfo;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the square's activity banner: one picture a card, a tap reported with the card and its
 * index. Looping, it offers 401 rounds of the cards, so the banner can start in the middle and
 * swipe either way; page p shows card p % count.
 */
public class ExploreHotBannerAdapter extends PagerAdapter {
    /** Rounds of the cards a looping banner offers (the banner jumps back before the last). */
    static final int LOOP_ROUNDS = 401;

    private final Context context;
    private final boolean loop;
    private final List<CardInfo> cards = new ArrayList<>();
    private Listener listener;

    public interface Listener {
        void onBannerCardClick(CardInfo card, int position);
    }

    public ExploreHotBannerAdapter(Context context, boolean loop) {
        this.context = context;
        this.loop = loop;
    }

    public void setCards(List<CardInfo> list) {
        cards.clear();
        if (list != null) {
            cards.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The card at index (a page number is taken modulo the cards), or null without cards. */
    public CardInfo getCard(int index) {
        if (cards.isEmpty() || index < 0) {
            return null;
        }
        return cards.get(index % cards.size());
    }

    @Override
    public int getCount() {
        return loop ? cards.size() * LOOP_ROUNDS : cards.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final int index = position % cards.size();
        final CardInfo card = cards.get(index);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideImageLoader.getInstance().loadPlain(card.image, image);
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerCardClick(card, index);
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
