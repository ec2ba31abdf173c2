/*
 * Shows a bottom-docked dialog with an anchor's avatar, verified name and a button that follows
 * the anchor. The layout is inflated in onCreate, so the view fields exist only after the first
 * show; updateAnchorView checks for null so it can be called earlier. A tap sends a POST through
 * HttpClient, and its listener drops any answer that arrives after the dialog stopped showing.
 * Otherwise the listener updates the button, posts a UserBean on the main event bus and closes the
 * dialog through dismissIfSafe. The followed flag is shared with dismiss, which reports it to the
 * DialogShowListener.
 */
package com.bralefen.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.subscribe.HuaWeiSubscribeManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.ui.onclicklistener.DialogOnclickListener;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.live.WatchesGuideView;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

public class LiveFollowDialog extends Dialog implements DialogInterface, View.OnClickListener {

    private DialogOnclickListener clickListener = null;
    private Context context;
    private int index;
    private String liveId;
    private TextView followButton;
    private GoldBorderRoundedView avatarView;
    private TextView titleView;
    private AuchorBean anchor;
    /**
     * Set true as soon as a follow request is sent, before any answer arrives; dismiss passes it
     * to showListener, so a follow that later fails still counts as true.
     */
    private boolean followed;

    private DialogShowListener showListener;

    public LiveFollowDialog(Context context, AuchorBean anchor, String liveId, DialogShowListener listener) {
        super(context, R.style.live_follow_dialog);
        this.showListener = listener;
        this.context = context;
        this.liveId = liveId;
        this.anchor = anchor;
    }

    /**
     * Only errno 1104 for a logged-in user marks the token as failed and needing auth and logs
     * out, returning true; any other code, or a logged-out user, returns false with no effect.
     */
    private boolean handleAuthError(int errno) {
        if (errno == 1104) {
            if (UserUtilsLite.isLogin()) {
                UserBean.needAuth = true;
                UserBean.tokenFail = true;
                UserHttpManager.getInstance().logout(errno);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends nothing, and leaves followed false, when uid or liveid is empty; from is posted only
     * when non-empty.
     */
    private void followAnchor(final String uid, String liveid, String from) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(liveid)) {
            followed = true;
            EventAgentWrapper.onFocuseEvent(BaseApplication.getContext(), uid, liveid);
            ModelRequestListener listener = new ModelRequestListener<BaseBean>() {

                @Override
                public void onAsyncResponse(BaseBean arg0) {
                    // The request can finish after the dialog was closed; each callback returns
                    // early then, so no toast, event or view change follows a dismissal.
                    if (!isShowing()) {
                        return;
                    }
                    // On errno 0 the IM follow state for uid is updated and a UserBean carrying
                    // the uid is posted on the main bus.
                    if (arg0 != null && arg0.errno == 0) {
                        UserBean user = new UserBean(3);
                        user.errno = arg0.errno;
                        user.mUserId = uid;

                        ImApi.getInstance().updateFollowState(uid, true);
                        EventBusManager.getInstance().getMainBus().post(user);
                    }
                }

                @Override
                public void onFailure(HttpError arg0, int arg1, String arg2, BaseBean arg3) {
                    if (!isShowing()) {
                        return;
                    }
                    // The auth check runs first, so a 1104 answer logs out and then still falls
                    // through to a toast below.
                    handleAuthError(arg1);
                    if (arg1 == 1136) {//您已被对方拉黑，无法关注他
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.qihoo.qchatkit.R.string.user_you_be_blacked_not_follow));
                        return;
                    }
                    // Falls back to a fixed retry message when the server sent none.
                    String tip = arg2;
                    if (TextUtils.isEmpty(arg2)) {
                        tip = "关注失败，请重试";
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), tip + "");
                }

                @Override
                public void onResponse(BaseBean arg0) {
                    if (!isShowing()) {
                        return;
                    }

                    if (arg0 != null && arg0.errno == 0) {
                        // The first successful follow marks the guide step as done and, when this
                        // dialog belongs to a WatchesListActivity, asks it to show its guide; any
                        // exception there is caught so the button still updates.
                        if (!WatchesGuideView.isGiftOverLoaded()) {
                            WatchesGuideView.markGiftFollowOver();
                            try {
                                if (getContext() != null && getContext() instanceof WatchesListActivity) {
                                    ((WatchesListActivity) getContext()).showGuideIfNeeded();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Disabling the button keeps a second tap from sending another follow for
                        // the same anchor.
                        followButton.setEnabled(false);
                        followButton.setText(StringUtils.getString(R.string.follow_done));
                        UserBean user = new UserBean(3);
                        user.errno = arg0.errno;
                        user.mUserId = uid;
                        EventBusManager.getInstance().getMainBus().post(user);
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), arg0 != null ? "" + arg0.errmsg : "关注失败，请重试");
                    }
                    // Runs for both the success and the error branch, so the dialog closes after
                    // any answer that arrives while it shows.
                    dismissIfSafe();
                }
            };
            HttpRequest r = new ModelRequest<>(1, HttpConstant.Login.FOLLOW, listener);
            r.addPostParameter("uid", uid);
            if (!TextUtils.isEmpty(from)) {
                r.addPostParameter("from", from);
            }
            // A liveid of "0" passes the emptiness check above but is left out of the request;
            // e.g. liveid "0" posts only uid and from.
            if (!TextUtils.isEmpty(liveid) && !TextUtils.equals(liveid, "0")) {
                r.addPostParameter("liveid", liveid);
            }
            HttpClient.addRequest(r);
        }
    }

    private void initViews(Context context) {
        avatarView = (GoldBorderRoundedView) findViewById(com.qihoo.qchatkit.R.id.chat_avatar);
        titleView = findViewById(com.bralefen.byteeffect.R.id.tv_title);
        followButton = findViewById(R.id.follow_button);

        RelativeLayout mRlAction = (RelativeLayout) findViewById(R.id.follow_action_layout);
        followButton.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        updateAnchorView();
    }

    /**
     * Skips dismissing while the owning Activity is finishing or destroyed, since its window is
     * going away, and does nothing when the dialog is already hidden.
     */
    public void dismissIfSafe() {
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed()){
                return;
            }
        }

        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Every close, including back-press and outside-touch cancels that Dialog routes through
     * dismiss, reports the followed flag before the window goes.
     */
    @Override
    public void dismiss() {
        if (showListener != null) {
            showListener.onVisibilityChanged(followed);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Lets callers ask for the dialog repeatedly without calling show on one already on screen.
     */
    public void showIfHidden() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * On stage the avatar loads through setAuthorWithSecondLoader instead of setAuthor; without an
     * anchor nothing changes.
     */
    public void updateAnchorView() {
        if (anchor != null) {
            if (avatarView != null) {
                if (ProomStateGetter.getInstance().isOnStage()) {
                    avatarView.setAuthorWithSecondLoader(anchor, null, 0, null);
                } else {
                    avatarView.setAuthor(anchor, null, 0, null);
                }
            }
            if (titleView != null) {
                titleView.setText(anchor.getVerifiedName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Order: the optional click callback, a stats event, the follow request, then a subscribe
        // request that runs even when followAnchor sent nothing. anchor must be non-null here, as
        // its uid is read directly.
        if(v.getId() == R.id.follow_button){
            if (clickListener != null) {
                clickListener.onClick(0, index);
            }
            EventAgentWrapper.onEvent(getContext(), "live_attention_click");
            followAnchor(anchor.getUid(), liveId, "");

            HuaWeiSubscribeManager.Companion companion = HuaWeiSubscribeManager.Companion;
            Context context = this.context;
            companion.getInstance().requestSubscribeIfNeeded(context, anchor.uid,anchor.tryGetAvatarM(),false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.live_follow_dialog);
        // Window attributes are set after setContentView so the dialog fills the width, wraps its
        // height and sits at the bottom; initViews comes last because it needs the inflated
        // layout.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);

        initViews(context);
    }

}
