/*
 * Shows a video's comments in a panel covering 73% of the screen height, loads them page by page
 * over the network, and lets the user post, reply to and delete comments. init stores the video
 * id, creates sendInfo and starts the first load; initViews wires the list, the adapter and the
 * input. replyInfo is the single accumulated model: the adapter is built on its replies list, and
 * updateCount pushes its total to the callback and to the views. Item clicks in the adapter come
 * back through handler into handleMessage, which opens either the comment menu or a reply. The
 * ready flag keeps updateCount off the views until initViews has run.
 */
package com.bralefen.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.ErrorFailure;
import com.bralefen.bean.comment.FeedCommentItem;
import com.bralefen.bean.comment.ReplyBean;
import com.bralefen.bean.comment.ReplyInfo;
import com.bralefen.bean.comment.ReplySendInfo;
import com.bralefen.cloudcontrolblock.dialog.CloudControlBlockDialog;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.detail.adapter.DetailCommentAdapter;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.menu.VideoCommentMenu;
import com.bralefen.video.utils.VideoUtil;
import com.bralefen.video.widget.AddCommentCase;
import com.bralefen.video.widget.AddCommentRequestParam;
import com.bralefen.video.widget.VideoDetailInputDisplayView;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.pinned.PinnedHeaderRefreshListView;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VideoCommentsView extends VideoPlayBaseView implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Built on replyInfo.replies, so once new data is merged into replyInfo, updateReplies only
     * has to re-push that same list.
     */
    private DetailCommentAdapter adapter;
    private PinnedHeaderRefreshListView listView;
    private View emptyView;
    private TextView emptyText;
    private VideoDetailInputDisplayView inputView;
    /**
     * The comment page request in flight; each new request cancels it first, so at most one page
     * load runs at a time.
     */
    private HttpTask httpTask;
    /**
     * Keeps the footer from starting a second load-more while one is pending; response and failure
     * handlers clear it.
     */
    private boolean loading = false;
    /**
     * Holds every page loaded so far plus the server's total and more flag; its last reply's rid
     * is the offset for the next page.
     */
    private ReplyInfo replyInfo = new ReplyInfo();
    private TextView countText;
    private String videoId;
    /**
     * Set at the end of initViews; until then updateCount only notifies the callback and leaves
     * countText and the empty view alone.
     */
    private boolean ready = false;
    /**
     * Handed to the adapter, which sends item clicks as messages handled by handleMessage.
     */
    WeakHandler handler = new WeakHandler(this);
    private CommentsViewCallback callback;
    /**
     * Created in init, so sendReply, replyTo and clearInput need init to have run first.
     */
    ReplySendInfo sendInfo;
    private VideoCommentMenu commentMenu;
    private ViewGroup container;
    private boolean showing = false;

    public interface CommentsViewCallback {
        void onDismiss();

        void onCountChanged(int count);
    }

    @Override
    protected boolean isAutoHideEnabled() {
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setCallback(CommentsViewCallback callback) {
        this.callback = callback;
    }

    public VideoCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alx;
    }

    /**
     * Slides the view down by its own height over 300 ms, then makes it INVISIBLE; for a height of
     * 1200 px it moves from 0 to 1200.
     */
    public void hideWithAnimation() {
        showing = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                View.TRANSLATION_Y, 0, getHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.VISIBLE);
                setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Can run before initViews, in which case only the callback hears the new count because
     * adapter is still null.
     */
    public void resetComments() {
        replyInfo.clear();
        if (adapter != null) {
            adapter.updateReplies(replyInfo.replies);
        }
        updateCount(replyInfo);
    }

    /**
     * Assumes initViews has created the adapter.
     */
    public void refreshReplies() {
        adapter.updateReplies(replyInfo.replies);
    }

    public void refreshInput() {
        inputView.refresh();
    }

    /**
     * A fresh ReplySendInfo drops any reply target or draft left from a previous video.
     */
    public void init(String videoId) {
        this.videoId = videoId;
        sendInfo = new ReplySendInfo(videoId);
        loadComments(videoId, true);
    }

    /**
     * The content is kept in sendInfo even when the user is not logged in, so only the login
     * prompt appears and nothing is sent.
     */
    public void sendReply(String content, boolean showToast) {
        sendInfo.content = (content);
        if (!UserUtilsLite.isLogin()) {
            getVideoController().showLogin(false);
            return;
        }
        getVideoController().getInputDialog().showLoading(StringUtils.getString(R.string.sk));
        sendComment(sendInfo, showToast);
    }

    @Override
    public void initViews() {
        super.initViews();
        if (isInEditMode()) {
            return;
        }
        container = findViewById(R.id.a90);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // For example a 2000 px screen gives a 1460 px panel; the cast truncates any fraction.
        params.height = (int) (DisplayUtils.getScreenHeight() * 0.73);
        container.setLayoutParams(params);
        countText = (TextView) findViewById(R.id.eme);
        ((ImageView) findViewById(com.qihoo.qchatkit.R.id.img_close)).setOnClickListener(this);
        listView = (PinnedHeaderRefreshListView) findViewById(R.id.bz3);
        // Only manual footer loading is enabled; setNoMore(true) stays until a response reports
        // more pages.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadMore(false);
        listView.setFooterText(StringUtils.getString(R.string.sa));
        listView.showFooter(true);
        listView.setNoMore(true);
        listView.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void headerRefresh() {
            }

            @Override
            public void footerRefresh() {
                // Loads the next page only when nothing is pending and the last response set more;
                // otherwise it just stops the footer spinner.
                if (!loading && replyInfo.more) {
                    loadComments(videoId, false);
                    // Set after loadComments because requestComments clears loading while
                    // cancelling an older task; setting it first would be undone.
                    loading = true;
                    listView.showFooter(true);
                } else {
                    listView.stopRefresh();
                    listView.showFooter(true);
                }
            }
        });
        adapter = new DetailCommentAdapter(handler, replyInfo.replies);
        listView.setAdapter(adapter);
        listView.setPinnedHeaderEnabled(true);
        listView.requestFocus();

        emptyView = findViewById(R.id.d91);
        emptyView.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.emk);

        findViewById(R.id.al9).setOnClickListener(this);
        inputView = (VideoDetailInputDisplayView) findViewById(R.id.agj);
        inputView.bind(getVideoController());
        // In child mode the input bar is hidden, so no new comment can be started from this panel.
        if (PreferenceManagerLite.isChildModeEnabled()) {
            inputView.setVisibility(GONE);
        }
        ready = true;
    }

    /**
     * Passes fill=true so a short first page may pull one extra page.
     */
    private void loadComments(final String videoId, final boolean isRefresh) {
        requestComments(videoId, isRefresh, true);
    }

    /**
     * Builds the listener, cancels any in-flight task, computes the offset from the last loaded
     * reply and starts VideoUtil.getComments; fill controls whether a short result triggers one
     * follow-up request.
     */
    private void requestComments(final String videoId, final boolean isRefresh, final boolean fill) {
        ModelRequestListener<ReplyInfo> listener = new ModelRequestListener<ReplyInfo>() {
            @Override
            public void onAsyncResponse(ReplyInfo replyInfo) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String err, ReplyInfo replyInfo) {
                // A failed refresh replaces the list with the empty view and an error text; a
                // failed load-more just marks no more pages so the footer stops offering more.
                listView.stopRefresh();
                listView.showFooter(true);
                if (isRefresh) {
                    showEmptyState(0, StringUtils.getString(R.string.d3c));
                } else {
                    loading = false;
                    listView.setNoMore(true);
                }
            }

            @Override
            public void onResponse(ReplyInfo replyInfo) {
                listView.stopRefresh();
                listView.showFooter(true);
                // Any null body is dropped after the spinner stops, so the list is left as it was.
                if (replyInfo == null) {
                    return;
                }
                if (isRefresh) {
                    // A refresh replaces everything loaded before with this first page.
                    VideoCommentsView.this.replyInfo.clear();
                    VideoCommentsView.this.replyInfo.addAll(isRefresh, replyInfo);
                    // A total of zero updates the count, the empty view and the adapter, then
                    // returns.
                    if (replyInfo.total == 0) {
                        listView.setFooterText(StringUtils.getString(R.string.sh));
                        listView.setNoMore(true);
                        updateCount(replyInfo);
                        adapter.updateReplies(VideoCommentsView.this.replyInfo.replies);
                        return;
                    } else {
                        // Only a refresh updates the count here; later pages leave the total from
                        // the first page.
                        updateCount(replyInfo);
                    }
                } else {
                    loading = false;
                    VideoCommentsView.this.replyInfo.addAll(isRefresh, replyInfo);
                }
                // The server's more flag, not the page size, decides whether the footer may load
                // more.
                if (replyInfo.more) {
                    listView.setNoMore(false);
                    // Example: a first page of 6 replies with more=true issues a second request
                    // with fill=false, so no third request follows even if the total is still
                    // below 10.
                    if (Utils.getSize(VideoCommentsView.this.replyInfo.replies) < 10 && fill) {
                        // load one more page once when the first page is short
                        requestComments(videoId, false, false);
                    }
                } else {
                    // Last page reached: the footer shows its end text and stops loading.
                    listView.setFooterText(StringUtils.getString(R.string.sa));
                    listView.setNoMore(true);
                }
                listView.setVisibility(View.VISIBLE);
                adapter.updateReplies(VideoCommentsView.this.replyInfo.replies);
                if (isRefresh) {
                    // Only a refresh jumps back to the top; appended pages keep the scroll
                    // position.
                    listView.setSelection(0);
                }
            }
        };
        if (httpTask != null) {
            httpTask.cancel();
            loading = false;
        }
        // An empty offset asks for the first page; otherwise the last loaded rid continues after
        // it.
        String offset = "";
        if (replyInfo != null && !Utils.isEmpty(replyInfo.replies)) {
            offset = replyInfo.replies.get(replyInfo.replies.size() - 1).rid;
        }
        httpTask = VideoUtil.getComments(videoId, isRefresh, offset, listener);
    }

    public void setFooterText(String text) {
        listView.setFooterText(text);
    }

    /**
     * A total of zero or less hides the list and shows the given text; it does nothing before the
     * views exist.
     */
    private void showEmptyState(int total, String emptyText) {
        if (emptyView == null || listView == null) {
            return;
        }
        if (total <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            this.emptyText.setText(emptyText);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success the reply is removed locally and the total drops by one without reloading; a
     * failure is ignored.
     */
    final void deleteReply(final ReplyBean reply) {
        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                ToastUtils.show(getContext(), StringUtils.getString(R.string.s3));
                replyInfo.remove(reply);
                replyInfo.total--;
                refreshReplies();
                // When the first adapter section has no rows left, the footer shows the same text
                // used for an empty first page.
                if (adapter.getCountForSection(0) == 0) {
                    listView.showFooterMessage(StringUtils.getString(R.string.sh));
                }
                updateCount(replyInfo);
            }

            @Override
            public void onFailure(HttpError error, int errno, String err, BaseBean baseBean) {

            }
        };
        VideoUtil.deleteComment(videoId, reply.rid, listener);
    }

    /**
     * Without a callback the close buttons do nothing.
     */
    private void dismiss() {
        if (callback == null) {
            return;
        }
        callback.onDismiss();
    }

    /**
     * Records the target in sendInfo and opens the input with a hint naming the author. Does
     * nothing when reply.user is null.
     */
    final void replyTo(ReplyBean reply) {
        if (reply == null || reply.user == null) {
            return;
        }
        sendInfo.replyId = reply.rid;
        sendInfo.replyName = reply.user.getVerifiedName();
        sendInfo.replyContent = reply.content;
        // The hint is a formatted string with the author's verified name inserted.
        getVideoController().getInputDialog().setHint(StringUtils.getString(R.string.cdv, reply.user
                .getVerifiedName()));
        getVideoController().showInput(true);
    }

    /**
     * A block check runs first; then only the video id and content from replySendInfo go into the
     * request, and the result is folded into a failure branch and a success branch.
     */
    private void sendComment(ReplySendInfo replySendInfo, final boolean showToast) {
        CloudControlBlockManager.Companion companion = CloudControlBlockManager.Companion;
        // While blocked, no request is made; the dialog appears only when a context exists.
        if (companion.getInstance().isBlocked(companion.getHighRiskE())) {
            if (getContext() != null) {
                CloudControlBlockDialog dialog = new CloudControlBlockDialog(getContext());
                dialog.showForTab(companion.getHighRiskE());
            }
            return;
        }
        final AddCommentCase case1 = new AddCommentCase();
        // All fields other than the video id and content are fixed values, so this request carries
        // no reply target from sendInfo.
        AddCommentRequestParam param = new AddCommentRequestParam(replySendInfo.videoId, "", "", "0", "", replySendInfo.content, String.valueOf(11));
        case1.execute(param, new Function1<Either<? extends Failure, ? extends FeedCommentItem>, Unit>() {
            @Override
            public Unit invoke(Either<? extends Failure, ? extends FeedCommentItem> result) {
                result.fold(new Function1<Failure, Object>() {
                    @Override
                    public Object invoke(Failure failure) {
                        // Only ErrorFailure gets feedback: code 1550 shows one toast, code 1200
                        // goes to VideoUtil.handleRestrictedError, and any other code a generic
                        // toast; other Failure types are silent.
                        if (failure instanceof ErrorFailure) {
                            ErrorFailure error = ((ErrorFailure) failure);
                            int erron = error.getCode();
                            String error_msg = error.getMessage();
                            if (erron == 1550) {
                                ToastUtils.show(getContext(), StringUtils.getString(R.string.sj));
                            } else if (erron == 1200) {
                                VideoUtil.handleRestrictedError(getContext());
                            } else {
                                ToastUtils.show(getContext(), StringUtils.getString(R.string.si));
                            }
                        }
                        return null;
                    }
                }, new Function1<FeedCommentItem, Object>() {
                    @Override
                    public Object invoke(FeedCommentItem commentItem) {
                        if (showToast) {
                            ToastUtils.show(getContext(), StringUtils.getString(R.string.sm));
                        }
                        // The controller hears about the sent comment even when the returned item
                        // is null.
                        getVideoController().onCommentSent();
                        if (commentItem == null) {
                            return null;
                        }
                        // Raises the count by one and re-pushes the current list; the returned
                        // item itself is not added to replyInfo here.
                        getReplyInfo().total++;
                        refreshReplies();
                        // Clears content and any reply target so the next send starts fresh.
                        sendInfo.reset();
                        updateCount(getReplyInfo());
                        setFooterText(StringUtils.getString(R.string.sa));
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * The callback is notified on every call, views only after initViews; for a total of 0,
     * countText shows "0" and the empty view appears.
     */
    final void updateCount(ReplyInfo replyInfo) {
        int total = replyInfo.total;
        if (callback != null) {
            callback.onCountChanged(total);
        }
        if (!ready) {
            return;
        }
        countText.setText(String.valueOf(total));
        showEmptyState(total, StringUtils.getString(R.string.d3d));
    }

    /**
     * One menu instance is reused across items; its listener is replaced on every call so actions
     * refer to the latest reply.
     */
    private void showCommentMenu(final ReplyBean reply) {
        if (reply == null) {
            return;
        }
        if (commentMenu == null) {
            commentMenu = new VideoCommentMenu();
        }
        commentMenu.show(getContext());
        commentMenu.setListener(new VideoCommentMenu.CommentActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onReply(Dialog dialog) {
                dialog.dismiss();
                // replyTo runs 100 ms after the menu is dismissed instead of during the dismiss
                // call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replyTo(reply);
                    }
                }, 100);
            }

            @Override
            public void onDelete(Dialog dialog) {
                dialog.dismiss();
                deleteReply(reply);
            }
        });
    }

    public void clearInput() {
        sendInfo.reset();
    }

    @Override
    public void handleMessage(Message msg) {
        // a comment item in the list was clicked
        if (msg.what == 10001) {
            if (getVideoController().isFullScreen()) {
                showCommentMenu((ReplyBean) msg.obj);
            } else {
                if (!UserUtilsLite.isLogin()) {
                    // The cast requires this view's context to be an Activity.
                    ActivityJumpUtils.jumpLoginActivity((Activity) getContext());
                    return;
                }
                ReplyBean reply = (ReplyBean) msg.obj;
                if (reply != null && reply.user != null) {
                    if (TextUtils.equals(reply.user.getUid(),
                            UserUtilsLite.getUserId())) {
                        showCommentMenu(reply);
                        return;
                    }
                }
                replyTo(reply);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both close controls end in dismiss, which leaves hiding to the callback.
        if (id == R.id.al9) {
            dismiss();
        } else if (id == com.qihoo.qchatkit.R.id.img_close) {
            dismiss();
        }
    }

    public void setInputHint(String text) {
        inputView.setHint(text);
    }

    /**
     * Returns the live model, so changes made by callers show up at the next refreshReplies.
     */
    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }
}
