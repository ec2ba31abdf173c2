/*
 * Shows CardInfo banners in a ViewPager sized from the shorter screen side, with a BannerIndicator
 * below it and timed automatic paging. setCards hands the list to the adapter and parks the pager
 * at page 200 × card count, so it can move far in either direction. Each page change maps the
 * pager position back to a card with a modulo, updates the indicator and reports the old and new
 * cards to the listener. A self-reposting Runnable moves one page per interval until
 * stopAutoScroll runs or the view is detached.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.baseui.R;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.utils.LivingLog;

import java.util.List;

public class ActivityView extends RelativeLayout {

    /**
     * The default height-to-width ratio: with a 1080-pixel shorter side the pager becomes 1080 by
     * 406 pixels after the int cast.
     */
    public static float bannerAspect = 0.37662336F;
    private ViewPager viewPager;
    private BannerIndicator indicator;
    private ExploreHotBannerAdapter adapter;
    private List<CardInfo> cards;
    private int cardCount = 0;
    /**
     * pageIndex is the pager's virtual position, not a card index; the card shown is pageIndex %
     * cardCount.
     */
    private int pageIndex = 0;
    private Listener listener;
    /**
     * Card indexes in 0..count-1, updated on every page selection.
     */
    private int currentIndex = 0;
    private int previousIndex = 0;


    /**
     * Set to -1 by stopAutoScroll, so a task that is already running does not repost itself.
     */
    private int scrollIntervalMs;
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            // Reposts only while the view has a handler and has not been stopped. Because
            // scrollToNext checks visibility itself, a hidden host keeps the chain running but
            // skips the move.
            if (getHandler() != null && scrollIntervalMs > 0) {
                getHandler().postDelayed(this, scrollIntervalMs);
            }
        }
    };

    public ActivityView(Context context) {
        this(context, null);
    }

    /**
     * Only a BaseFragmentActivity host can pause scrolling; any other context counts as visible.
     */
    private boolean isHostVisible() {
        if (getContext() instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) getContext()).isActivityVisible();
        }
        return true;
    }

    protected float getAspectRatio() {
        return bannerAspect;
    }

    public CardInfo getCurrentCard() {
        // Returns null when no cards are set or when currentIndex is out of range for the current
        // list.
        if (cards != null && cards.size() > 0 && currentIndex < cards.size()) {
            return cards.get(currentIndex);
        }
        return null;
    }

    protected boolean isLoopEnabled() {
        return true;
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.S, this, true);
        LivingLog.log("ActivityView", "BANNDER_ASPECT=" + getAspectRatio());
        // Must follow the inflate, because initViews looks up children of the inflated layout.
        initViews();
    }

    private int minScreenSize;

    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.j);
        int window_wdith = getContext().getResources().getDisplayMetrics().widthPixels;
        int window_heigth = getContext().getResources().getDisplayMetrics().heightPixels;
        // Using the shorter display side gives the banner the same size in portrait and landscape.
        if (window_wdith < window_heigth) {
            minScreenSize = window_wdith;
        } else {
            minScreenSize = window_heigth;
        }
        ViewGroup.LayoutParams ll = viewPager.getLayoutParams();
        // A pager without params gets new ones; otherwise the existing params are edited in place,
        // so their other attributes are kept.
        if (ll == null) {
            ll = new LayoutParams(minScreenSize, (int) (minScreenSize * getAspectRatio()));
        } else {
            ll.height = (int) (minScreenSize * getAspectRatio());
            ll.width = minScreenSize;
        }
        viewPager.setLayoutParams(ll);
        adapter = new ExploreHotBannerAdapter(getContext(), isLoopEnabled());
        viewPager.setAdapter(adapter);

        indicator = (BannerIndicator) findViewById(R.id.i);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                previousIndex = currentIndex;
                // With 3 cards, position 601 maps to card 1.
                currentIndex = position % indicator.getCount();

                int[] location = new int[2];
                viewPager.getLocationOnScreen(location);
                // The listener is told only when the pager's left edge is at screen x 0; the
                // indicator and pageIndex still update either way.
                if (listener != null && location[0] == 0) {
                    CardInfo currentCard = adapter.getCard(currentIndex);
                    CardInfo previousCard = adapter.getCard(previousIndex);
                    listener.onCardChanged(currentCard, currentIndex, previousCard, previousIndex);
                }
                indicator.selectIndex(currentIndex);
                // Also tracks manual swipes, so the next automatic step continues from the page
                // the user left.
                pageIndex = position;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // onAttachedToWindow does not restart scrolling, so setCards or startAutoScroll must run
        // again after reattachment.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void setCards(List<CardInfo> cards) {
        // A null or empty list is ignored, and the earlier cards, indicator and timer stay as they
        // were.
        if (cards == null || cards.size() == 0) {
            return;
        }
        this.cards = cards;
        adapter.setCards(cards);
        cardCount = cards.size();
        indicator.setCount(cardCount);
        if (viewPager.getCurrentItem() == 0) {
            indicator.selectIndex(0);
        }
        // With 3 cards the pager starts at page 600, which is card 0.
        pageIndex = 200 * cardCount;
        viewPager.setCurrentItem(pageIndex);
        // Every accepted setCards restarts the timer at 5000 ms and replaces any interval set
        // earlier.
        startAutoScroll(5000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // The same object also receives the adapter's own callbacks.
        adapter.setListener(listener);
    }

    public void setViewVisible(boolean visible) {
        // Does nothing if the layout has no such container.
        View container = findViewById(R.id.t0);
        if (container != null) {
            if (visible) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public interface Listener extends ExploreHotBannerAdapter.Listener {
        void onCardChanged(CardInfo currCard, int currIndex, CardInfo previousCard, int previousIndex);
    }

    public void scrollToNext() {
        // The step is skipped while the host is hidden, but the task keeps reposting.
        if (!isHostVisible()) {
            return;
        }
        if (viewPager == null || indicator == null || cardCount <= 0) {
            return;
        }
        // jump back to the middle before reaching the end of the virtual page range
        if (pageIndex == 401 * cardCount - 1) {
            // With 3 cards the limit is page 1202; there pageIndex resets to 600 and the pager is
            // sent to 601.
            pageIndex = 200 * cardCount;
        }
        viewPager.setCurrentItem(++pageIndex);
        // Updates the indicator immediately, without waiting for onPageSelected.
        indicator.selectIndex(pageIndex % cardCount);
    }

    public void startAutoScroll(int intervalMs) {
        // A zero or negative interval is ignored and leaves any running timer as it is; only
        // stopAutoScroll stops it.
        if (intervalMs <= 0) {
            return;
        }
        scrollIntervalMs = intervalMs;
        Handler handler = getHandler();
        if (handler != null) {
            // Removing the task before posting keeps a single chain, so repeated calls don't speed
            // up paging.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, intervalMs);
        } else {
            // Before the view is attached there is no handler; View.postDelayed queues the task
            // until attachment.
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, intervalMs);
        }
    }

    public void stopAutoScroll() {
        scrollIntervalMs = -1;
        if (getHandler() != null) {
            getHandler().removeCallbacks(autoScrollTask);
        }
    }
}
