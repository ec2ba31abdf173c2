/*
 * Runs the encounter screen. init wires the stack, the retry and share views, and the float view,
 * then loads the first page. Each /meet/list answer is appended to CardAdapter, whose list grows
 * as pages arrive. loadNextPage shows the loading view and sends the saved offset. Its answer
 * stores the next offset and more, then shows either the normal view with the top card's user or
 * the error view. Each swipe posts a mark and refreshes the top user, and an empty stack loads
 * another page while more is true. released keeps late answers from touching views.
 */
package com.bralefen.xiehou.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.xiehou.bean.XiehouLikeBean;
import com.bralefen.xiehou.view.SwipeStack;

import java.util.ArrayList;
import java.util.List;

/**
 * The encounter screen's state. It loads the people to meet a page at a time (/meet/list), deals
 * them onto the swipe stack and sends each swipe (/meet/mark: type 1 like, 0 pass). While a page
 * loads the loading view shows; a failed load shows the error view, whose retry loads again;
 * otherwise the normal view, with the top card's user in the name, avatar and cover views. A like
 * floats the heart up. The share view tells whether anyone has liked me (/meet/likeList) and opens
 * that list.
 */
public class SwipeManager implements SwipeStack.SwipeStackListener {
    private static final String LIST_URL = HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/list";
    private static final String MARK_URL = HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/mark";
    private static final String LIKE_LIST_URL = HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/likeList";

    private final Activity activity;
    private TextView shareView;
    private ViewError errorView;
    private LinearLayout normalView;
    private ImageView logoView;
    private TextView nameView;
    private TextView titleView;
    private ImageView coverView;
    private ImageView avatarView;
    private ImageView floatView;
    private SwipeStack swipeStack;
    private ViewLoading loadingView;

    private final CardAdapter adapter = new CardAdapter();
    /**
     * Cursor sent with the next /meet/list call; it starts at 0 and becomes the offset each answer
     * returns.
     */
    private int offset = 0;
    /**
     * Starts true so the first empty stack asks for a page; after each answer it holds the
     * server's more.
     */
    private boolean more = true;
    /**
     * Keeps loadNextPage from sending a second request while one is out, for example when retry is
     * tapped during loading.
     */
    private boolean loading = false;
    /**
     * Set by release and checked by loadNextPage and the request listeners, so answers that arrive
     * after release change no view and start no load.
     */
    private boolean released = false;

    public SwipeManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        if (swipeStack != null) {
            swipeStack.setListener(this);
            swipeStack.setAdapter(adapter);
        }
        if (errorView != null) {
            // Retry goes through loadNextPage, so it reuses the saved offset and is ignored while
            // a load is running.
            errorView.retryView.setOnClickListener(v -> loadNextPage());
        }
        if (shareView != null) {
            shareView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClassName(activity, "com.bralefen.xiehou.XiehouLikeActivity");
                activity.startActivity(intent);
            });
        }
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
        loadNextPage();
    }

    /** Back on screen: the "liked me" state may have changed meanwhile. */
    public void onResume() {
        refreshLikedMe();
    }

    /** Off screen: a heart still floating is put away. */
    public void onStop() {
        if (floatView != null) {
            floatView.animate().cancel();
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests already sent still answer, but their listeners see released and return; the stack
     * stops reporting swipes and an empty stack.
     */
    public void release() {
        released = true;
        if (swipeStack != null) {
            swipeStack.setListener(null);
        }
    }

    private void loadNextPage() {
        if (loading || released) {
            return;
        }
        loading = true;
        showState(loadingView);
        HttpRequest request = new ModelRequest(0, LIST_URL, new ModelRequestListener<XiehouLikeBean>() {
            @Override
            public void onResponse(XiehouLikeBean response) {
                loading = false;
                if (released) {
                    return;
                }
                // A null answer keeps offset and more and adds no cards.
                if (response != null) {
                    offset = response.offset;
                    more = response.more;
                    adapter.addAll(response.list);
                }
                // Counts the cards not yet swiped from the stack's position. With 10 loaded and
                // position 10 this gives 0 and the error view; a new page of 5 makes it 5 and
                // shows the normal view.
                if (adapter.remaining(currentPosition()) > 0) {
                    showState(normalView);
                    showTopUser();
                } else {
                    // Also shown when the answer says more but brings no users; retry then asks
                    // again with the same offset.
                    showError("暂时没有可以邂逅的人了");
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, XiehouLikeBean response) {
                loading = false;
                if (!released) {
                    // Shows the server's message when there is one, otherwise a fixed retry
                    // prompt.
                    showError(TextUtils.isEmpty(errmsg) ? "加载失败，请重试" : errmsg);
                }
            }
        });
        request.addGetParameter("offset", String.valueOf(offset));
        HttpClient.send(request);
    }

    /**
     * Only the first page is requested, since the share text depends only on whether that list is
     * empty; a failure leaves the text as it was.
     */
    private void refreshLikedMe() {
        if (shareView == null || released) {
            return;
        }
        HttpRequest request = new ModelRequest(0, LIKE_LIST_URL, new ModelRequestListener<XiehouLikeBean>() {
            @Override
            public void onResponse(XiehouLikeBean response) {
                if (!released && shareView != null) {
                    // A null answer or empty list picks the second text; at least one user picks
                    // the first.
                    boolean anyone = response != null && response.list != null && !response.list.isEmpty();
                    shareView.setText(anyone ? "有人喜欢了你，去看看" : "谁喜欢我");
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, XiehouLikeBean response) {
            }
        });
        request.addGetParameter("offset", "0");
        HttpClient.send(request);
    }

    /**
     * Sent without waiting: both listeners ignore the answer, so the card stays swiped whatever
     * the server replies.
     */
    private void mark(int position, boolean like) {
        // A position outside the loaded list gives null, and nothing is sent.
        XiehouLikeBean.ListBean user = adapter.getItem(position);
        if (user == null) {
            return;
        }
        HttpRequest request = new ModelRequest(1, MARK_URL, new ModelRequestListener<XiehouLikeBean>() {
            @Override
            public void onResponse(XiehouLikeBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, XiehouLikeBean response) {
            }
        });
        request.addPostParameter("uid", user.uid);
        request.addPostParameter("type", like ? "1" : "0");
        HttpClient.send(request);
    }

    @Override
    public void onViewSwipedToLeft(int position) {
        mark(position, false);
        // showTopUser reads the stack's current position; past the loaded list it finds no user
        // and leaves the previous user's views.
        showTopUser();
    }

    @Override
    public void onViewSwipedToRight(int position) {
        mark(position, true);
        floatHeart();
        showTopUser();
    }

    /**
     * A load already running makes loadNextPage return, and that load's answer then decides the
     * view.
     */
    @Override
    public void onStackEmpty() {
        if (more) {
            loadNextPage();
        } else {
            showError("暂时没有可以邂逅的人了");
        }
    }

    /**
     * Without a stack the position counts as 0, so the first loaded user is the top one.
     */
    private int currentPosition() {
        return swipeStack == null ? 0 : swipeStack.getCurrentPosition();
    }

    private void showTopUser() {
        XiehouLikeBean.ListBean top = adapter.getItem(currentPosition());
        if (top == null) {
            return;
        }
        if (nameView != null) {
            nameView.setText(top.nickname);
        }
        if (avatarView != null) {
            // The avatar and the cover views both load the user's avatar.
            GlideImageLoader.Companion.getInstance().loadSimple(top.avatar, avatarView);
        }
        if (coverView != null) {
            GlideImageLoader.Companion.getInstance().loadSimple(top.avatar, coverView);
        }
    }

    private void floatHeart() {
        if (floatView == null) {
            return;
        }
        // Cancelling first restarts the heart when likes come quickly, and keeps the earlier run's
        // end action from hiding the new heart mid-flight.
        floatView.animate().cancel();
        floatView.setVisibility(View.VISIBLE);
        floatView.setAlpha(1f);
        floatView.setTranslationY(0f);
        // Rises by its own height while fading over 600 ms, then is hidden; a view not yet laid
        // out has height 0 and only fades.
        floatView.animate().translationY(-floatView.getHeight()).alpha(0f).setDuration(600)
                .withEndAction(() -> floatView.setVisibility(View.GONE)).start();
    }

    private void showError(String text) {
        if (errorView != null) {
            errorView.setErrorText(text);
        }
        showState(errorView);
    }

    /** Shows one of the loading, error and normal views and hides the other two. */
    private void showState(View shown) {
        // Unset views are skipped; showing an unset view, such as a null loadingView, hides every
        // view that is set.
        View[] states = {loadingView, errorView, normalView};
        for (View v : states) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The people dealt so far, each a card with their avatar and name. */
    private class CardAdapter extends BaseAdapter {
        private final List<XiehouLikeBean.ListBean> users = new ArrayList<>();

        void addAll(List<XiehouLikeBean.ListBean> list) {
            if (list != null && !list.isEmpty()) {
                users.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Never negative; a position at or past the end gives 0.
         */
        int remaining(int position) {
            return Math.max(0, users.size() - position);
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public XiehouLikeBean.ListBean getItem(int position) {
            // Returns null outside the list; getView has no such check and needs a valid position.
            return position >= 0 && position < users.size() ? users.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position is the id; cards are only appended, so a card keeps its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XiehouLikeBean.ListBean user = users.get(position);
            // A new card on each call: the avatar cropped to fill it, with the name in a
            // translucent white strip at the bottom start.
            FrameLayout card = new FrameLayout(parent.getContext());
            card.setBackgroundColor(0xFFFFFFFF);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            GlideImageLoader.Companion.getInstance().loadSimple(user.avatar, image);
            TextView name = new TextView(parent.getContext());
            name.setText(user.nickname);
            name.setTextColor(0xFF333333);
            name.setTextSize(18);
            name.setBackgroundColor(0xCCFFFFFF);
            name.setPadding(24, 12, 24, 12);
            card.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            return card;
        }
    }

    /**
     * The setters only store their view; the stack, error, share and float views must be set
     * before init, which reads them once.
     */
    public void setShareView(TextView shareView) {
        this.shareView = shareView;
    }

    public void setErrorView(ViewError errorView) {
        this.errorView = errorView;
    }

    public void setNormalView(LinearLayout normalView) {
        this.normalView = normalView;
    }

    public void setLogoView(ImageView logoView) {
        this.logoView = logoView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setCoverView(ImageView coverView) {
        this.coverView = coverView;
    }

    public void setAvatarView(ImageView avatarView) {
        this.avatarView = avatarView;
    }

    public void setFloatView(ImageView floatView) {
        this.floatView = floatView;
    }

    public void setSwipeStack(SwipeStack swipeStack) {
        this.swipeStack = swipeStack;
    }

    public void setLoadingView(ViewLoading loadingView) {
        this.loadingView = loadingView;
    }
}
