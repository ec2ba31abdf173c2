package com.bralefen.xiehou.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * The encounter's stack of cards: the adapter's items from the current position on, the top one
 * last, a few at a time. The top card follows the finger sideways; let go past a third of the
 * width it leaves to that side (right: like, left: pass) and the listener hears which position
 * went where; let go before that it comes back. When the last card has gone the listener hears
 * that the stack is empty.
 */
public class SwipeStack extends FrameLayout {

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }

    private static final int VISIBLE_CARDS = 3;
    private static final long ANIMATION_MS = 200;

    private Adapter adapter;
    private SwipeStackListener listener;
    private int currentPosition;
    private View topView;
    private float downX;
    private boolean dragging;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public SwipeStack(Context context) {
        this(context, null);
    }

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(SwipeStackListener listener) {
        this.listener = listener;
    }

    /** Shows the adapter's items from the first one. */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        currentPosition = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    /** The adapter position of the top card. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public View getTopView() {
        return topView;
    }

    public void swipeTopViewToRight() {
        swipeTopView(true);
    }

    public void swipeTopViewToLeft() {
        swipeTopView(false);
    }

    private void rebuild() {
        removeAllViews();
        topView = null;
        if (adapter == null) {
            return;
        }
        int last = Math.min(adapter.getCount(), currentPosition + VISIBLE_CARDS) - 1;
        // The card furthest down is added first, so the top card is the last child.
        for (int position = last; position >= currentPosition; position--) {
            View card = adapter.getView(position, null, this);
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            topView = card;
        }
    }

    private void swipeTopView(final boolean toRight) {
        final View view = topView;
        if (view == null) {
            return;
        }
        final int position = currentPosition;
        float width = getWidth() > 0 ? getWidth() : view.getWidth();
        view.animate().translationX(toRight ? width * 1.5f : -width * 1.5f).setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onSwiped(position, toRight);
                    }
                }).start();
    }

    private void onSwiped(int position, boolean toRight) {
        currentPosition = position + 1;
        rebuild();
        if (listener != null) {
            if (toRight) {
                listener.onViewSwipedToRight(position);
            } else {
                listener.onViewSwipedToLeft(position);
            }
            if (adapter != null && currentPosition >= adapter.getCount()) {
                listener.onStackEmpty();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (topView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topView == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                topView.setTranslationX(dx);
                topView.setRotation(dx / Math.max(1, getWidth()) * 15f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                    swipeTopView(dx > 0);
                } else {
                    topView.animate().translationX(0).rotation(0).setDuration(ANIMATION_MS).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
