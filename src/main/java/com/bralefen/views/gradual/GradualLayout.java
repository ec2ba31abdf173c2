package com.bralefen.views.gradual;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.detail.emperor.EmperorWorshipView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.live.view.CustomChat369View;
import com.bralefen.views.listener.IDanmuLinkControlListener;

import org.json.JSONObject;

/**
 * A room's chat area: the emperor-worship banner and the custom chat card above the chat list
 * (GradualRecycleView, whose top edge fades), and beside the list the danmu link control, shown
 * by the party room. Gradual state 1 brings the newest line into view.
 */
public class GradualLayout extends LinearLayout {

    public DanmuLinkControlView danmuLinkControlView;
    private final EmperorWorshipView emperorView;
    private final CustomChat369View chat369View;
    private final GradualRecycleView recyclerView;
    private ScrollController scrollController;
    private int gradualState;

    public GradualLayout(Context context) {
        this(context, null);
    }

    public GradualLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emperorView = new EmperorWorshipView(context);
        emperorView.setVisibility(GONE);
        addView(emperorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        chat369View = new CustomChat369View(context);
        chat369View.setVisibility(GONE);
        addView(chat369View, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        recyclerView = new GradualRecycleView(context);
        row.addView(recyclerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        danmuLinkControlView = new DanmuLinkControlView(context);
        danmuLinkControlView.setVisibility(GONE);
        row.addView(danmuLinkControlView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A drag on the chat list is the list's own: the room pager must not swipe meanwhile.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (scrollController != null) {
                    int action = e.getActionMasked();
                    scrollController.requestDisallowInterceptTouchEvent(
                            action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
                }
                return false;
            }
        });
    }

    /** Back to a fresh room: state 0, the cards hidden, the list at its newest line. */
    public void init() {
        gradualState = 0;
        emperorView.setVisibility(GONE);
        chat369View.setVisibility(GONE);
        resetLayout();
    }

    public GradualRecycleView getRecyclerView() {
        return recyclerView;
    }

    public EmperorWorshipView getEmperorContainer() {
        return emperorView;
    }

    public CustomChat369View getChat369Container() {
        return chat369View;
    }

    /** The party room shows the link control while the user is in it (LivePRoomNew's initData, release2). */
    public void setDanmuLinkControlListener(IDanmuLinkControlListener listener) {
        danmuLinkControlView.setListener(listener);
    }

    public void setScrollController(ScrollController controller) {
        scrollController = controller;
    }

    /** 1: the line just added (the user's own join, a gift, a follow) is brought into view. */
    public void setGradualState(int state) {
        gradualState = state;
        if (state == 1) {
            post(this::scrollToNewest);
        }
    }

    public int getGradualState() {
        return gradualState;
    }

    /** After the area moved to another parent: no leftover animation, the newest line in view. */
    public void resetLayout() {
        animate().cancel();
        setAlpha(1f);
        setTranslationY(0f);
        scrollToNewest();
        requestLayout();
    }

    /** Fades the area in where it was just added. */
    public void startAnim() {
        ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).setDuration(300).start();
    }

    /** In landscape the link control gives its room to the chat. */
    public void onOrientationChanged(boolean landscape) {
        if (landscape) {
            danmuLinkControlView.setVisibility(GONE);
        }
        resetLayout();
    }

    /** A room's feature switches: "danmu_link_extra" shows the control's extra item. */
    public void updateFeatures(JSONObject data) {
        if (data != null && data.has("danmu_link_extra")) {
            danmuLinkControlView.setExtraItemVisible(data.optBoolean("danmu_link_extra"));
        }
    }

    /**
     * A danmu link's state: "mic_index" (the room state icon), "locked", "muted", and the linked
     * user's "avatar" and camera "thumb" (an empty one hides that item).
     */
    public void updateLink(JSONObject data) {
        if (data == null) {
            return;
        }
        if (data.has("mic_index")) {
            danmuLinkControlView.setRoomState(data.optInt("mic_index"));
        }
        if (data.has("locked")) {
            danmuLinkControlView.setLockItemState(data.optBoolean("locked"));
        }
        if (data.has("muted")) {
            danmuLinkControlView.setMuteItemActive(data.optBoolean("muted"));
        }
        if (data.has("avatar")) {
            String avatar = data.optString("avatar");
            danmuLinkControlView.setAvatarItem(!avatar.isEmpty(), avatar);
        }
        if (data.has("thumb")) {
            String thumb = data.optString("thumb");
            danmuLinkControlView.setCameraItem(!thumb.isEmpty(), thumb);
        }
    }

    private void scrollToNewest() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
