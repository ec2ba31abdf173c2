/*
 * Builds a full-screen overlay menu for publishing that is inflated lazily on the first show and
 * slides its bottom panel and close button in while fading the whole view in. Each entry in the
 * menu launches a different flow: a normal or connection-mode live start behind real-name,
 * hardware, login and camera-permission checks, a dynamic post, an album upload, video recording,
 * or party creation. Nearly every entry also hides the menu. Several fields are shared between
 * steps: hailiaoMode is written when a live start is requested and read later when the preparation
 * screen opens, the hidden offsets set in resetForShow are reused by animateOut, and giftDialog is
 * updated by the two count-change methods while it is showing. Shortcut tiles are first drawn from
 * a cached JSON string and then redrawn from a network response.
 */
package com.bralefen.main.view;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.utils.JSONUtils;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.detail.gift.preload.GiftCount;
import com.bralefen.detail.gift.preload.GiftResManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.effvideo.manager.ToffeePluginUtil;
import com.bralefen.env.AppEnvLite;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.live.dialog.NotSupportOldPhoneLive;
import com.bralefen.main.view.adapter.MainFloatProomShortcutAdapter;
import com.bralefen.main.view.bean.MainFloatProomShortcutBean;
import com.bralefen.main.view.bean.MainFloatProomShortcutsResultBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.personparty.activity.PersonalPartyCreateActivity;
import com.bralefen.personparty.manager.PersonPartyManager;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video.utils.VideoUtil;
import com.bralefen.views.interpolator.EasingType;
import com.bralefen.views.interpolator.ElasticInterpolator;
import com.bralefen.views.recyclerview.GridItemDecoration;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.virtualpreload.preload.EventBusUnLoadZipNotifyBean;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The handler interface exists so WeakHandler can post runnables for this view; no messages are
 * sent, which is why handleMessage is empty.
 */
public class MainFloatActionMenu extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler {

    private ViewGroup bottomLayout;
    private View liveEntryView;
    private RelativeLayout connectionLayout, partyLayout;
    /**
     * Pixel offset below the resting position, read from a dimension resource in resetForShow; it
     * stays 0 until the first show, and animateOut slides the panel back to it.
     */
    private int bottomHiddenY;
    private View closeButton;

    private RecyclerView shortcutRecycler;
    private MainFloatProomShortcutAdapter shortcutAdapter;

    private CustomDialogNew giftDialog;
    private String localVideoPath;

    /**
     * Used only to defer the show animation by one message-loop turn, and hide clears whatever is
     * still pending.
     */
    private WeakHandler handler = new WeakHandler(this);

    private int closeHiddenY;

    /**
     * Written by checkAndStartLive and read by startLive, which can run much later from the
     * permission callback or from the dialog's confirm button.
     */
    private volatile boolean hailiaoMode = false;

    /**
     * Keeps initViews from inflating the layout a second time, since showWithMode calls it on
     * every show.
     */
    private boolean initialized = false;
    /**
     * Passed unchanged to the dynamic, album and recording launchers; nothing in this class
     * assigns it.
     */
    private boolean multiSelectEnabled = true;

    public MainFloatActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFloatActionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Opens the public living room for the tapped shortcut's live id, then hides the menu; a null
     * bean is ignored.
     */
    private final MainFloatProomShortcutAdapter.ProomShortcutListener shortcutListener = new MainFloatProomShortcutAdapter.ProomShortcutListener() {
        @Override
        public void onShortcutClicked(MainFloatProomShortcutBean shortcutBean) {
            if (shortcutBean == null) {
                return;
            }
            ActivityJumpUtils.gotoPublicLivingRoom(getActivity(), shortcutBean.getLive_id(), 0);
            hide();
        }
    };

    /**
     * Resets the label from a string resource; it runs both at init and on each show.
     */
    private void updateShipinText() {
        TextView shipinText = (TextView) findViewById(com.qihoo.qchatkit.R.id.main_float_shipin_text);
        shipinText.setText(StringUtils.getString(R.string.bgn));
    }

    /**
     * A warning dialog appears only when Wi-Fi is connected and the gift and virtual unloaded
     * counts add up to more than zero, for example 3 + 2 = 5 shown in the text. Confirm then calls
     * startLive. On mobile data, or when the sum is 0, the live starts directly.
     */
    private void confirmLiveStart() {
        if (NetworkUtils.isWifiConnected(AppEnvLite.getContext())
                && GiftResManager.getInstance().getUnloadCount() + VirtualGlobal.getUnloadCount() > 0) {
            // A dialog that is already showing is reused, so the count-change methods keep
            // updating the one on screen; otherwise a new one is built.
            if (giftDialog == null || !giftDialog.isShowing()) {
                giftDialog = new CustomDialogNew(getContext());
            }
            giftDialog.setTitleText("提示");
            giftDialog.setConfirmText("继续开播");
            giftDialog.setCancelText("稍后再试");
            giftDialog.setContentText(StringUtils.getString(R.string.ahz, GiftResManager.getInstance().getUnloadCount() + VirtualGlobal.getUnloadCount()));
            // Cancel and Trigger do nothing, so those paths only dismiss the dialog.
            giftDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onClickCancel() {

                }

                @Override
                public void onCLickOk() {
                    startLive();
                }

                @Override
                public void Trigger(Object object) {

                }
            });
            giftDialog.show();
        } else {
            startLive();
        }
    }

    /**
     * Posts a MinisizeWatchInfo of type 0 on the event bus; it is called before the live, dynamic,
     * album and record entries, but not before the party entry.
     */
    private void closeMinisizeWatch() {
        MinisizeWatchInfo info = new MinisizeWatchInfo();
        info.setType(0);
        EventBusManager.getInstance().getEventBus().post(info);
    }

    /**
     * Draws the cached shortcuts synchronously if a cached string exists, then requests fresh
     * ones. A response with a "data" object overwrites the cache and redraws the list. A null
     * response, a missing data object or a failure leaves the cached view as it is.
     */
    private void loadShortcuts() {
        String json = PreferenceManager.getProomShortcuts();
        if (!TextUtils.isEmpty(json)) {
            MainFloatProomShortcutsResultBean shortcutsBean = JSONUtils.fromJson(MainFloatProomShortcutsResultBean.class, json);
            showShortcuts(shortcutsBean);
        }

        JsonAsyncRequestListener jsonAsyncRequestListener = new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                String jsonStr = data.toString();
                PreferenceManager.setProomShortcuts(jsonStr);
                MainFloatProomShortcutsResultBean shortcutsBean = JSONUtils.fromJson(MainFloatProomShortcutsResultBean.class, jsonStr);
                // Parsing and caching stay in the callback; only the RecyclerView update is posted
                // to the UI thread.
                ThreadUtils.runOnUiThread(() -> refreshShortcuts(shortcutsBean));
            }

            @Override
            public void onResponse(JSONObject jsonObject) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject extra) {

            }

            private void refreshShortcuts(MainFloatProomShortcutsResultBean shortcutsBean) {
                showShortcuts(shortcutsBean);
            }
        };
        JsonRequest request = new JsonRequest(HttpConstant.Proom.SHORTCUTS, jsonAsyncRequestListener);
        HttpClient.addRequest(request);
    }

    /**
     * Logs two events and opens the preparation screen, passing the hailiaoMode value stored by
     * the most recent checkAndStartLive.
     */
    private void startLive() {
        EventAgentWrapper.onEvent(getContext(), "start_live", "from", "square");
        EventAgentWrapper.onEvent(getContext(), "home_send_live_click");
        Intent intent = new Intent(getContext(), PrepareLiveActivity.class);
        intent.putExtra("JUMP_TYPE", "JUMP_LIVE");
        intent.putExtra("mode_hailiao", hailiaoMode);
        getContext().startActivity(intent);
    }

    /**
     * Casts the context directly, so the view must be created with an Activity context.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    private void initViews(Context context) {
        if (initialized) return;
        initialized = true;

        // Making the root clickable makes it consume taps on the backdrop, so they don't reach
        // views behind the overlay.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //按下空白区域需要能关闭拉起面板
                hide();
            }
        });

        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.a99, this, true);
        bottomLayout = (ViewGroup) findViewById(com.qihoo.qchatkit.R.id.main_float_bottom);

        liveEntryView = findViewById(R.id.c9j);
        liveEntryView.setOnClickListener(this);
        findViewById(R.id.c9f).setOnClickListener(this);
        findViewById(com.qihoo.qchatkit.R.id.main_float_album).setOnClickListener(this);
        findViewById(com.qihoo.qchatkit.R.id.main_float_shipin).setOnClickListener(this);
        ImageView connectionView = (ImageView) findViewById(R.id.b84);
        connectionLayout = (RelativeLayout) findViewById(R.id.d4y);
        connectionLayout.setOnClickListener(this);
        ImageView partyView = (ImageView) findViewById(R.id.b8u);
        partyLayout = (RelativeLayout) findViewById(R.id.d5c);
        partyLayout.setOnClickListener(this);
        closeButton = findViewById(com.qihoo.qchatkit.R.id.img_close);
        closeButton.setOnClickListener(this);
        updateShipinText();

        shortcutRecycler = (RecyclerView) findViewById(R.id.dcn);
        // Four columns with a zero-spacing decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        shortcutRecycler.setLayoutManager(layoutManager);
        GridItemDecoration itemDecoration = new GridItemDecoration(0, 0, 0, 0);
        shortcutRecycler.addItemDecoration(itemDecoration);
        shortcutAdapter = new MainFloatProomShortcutAdapter();
        shortcutAdapter.setListener(shortcutListener);
        shortcutRecycler.setAdapter(shortcutAdapter);
    }

    /**
     * Dispatches on the clicked view's id. Most branches launch their flow and then hide the menu.
     * The party branch returns early, leaving the menu open, when there is no activity or the user
     * is not logged in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c9j:
                // false requests a normal live start, while the connection entry below passes
                // true.
                checkAndStartLive(false);
                break;
            case R.id.d4y:
                EventAgentWrapper.onEvent(v.getContext(), "home_live_connection");
                checkAndStartLive(true);
                break;
            case R.id.c9f:
                closeMinisizeWatch();
                DynamicPublishActivity.launchWithTags(getActivity(), 0, new ArrayList<>(), multiSelectEnabled);
                hide();

                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "dynamic_click");

                break;
            case com.qihoo.qchatkit.R.id.main_float_album:
                closeMinisizeWatch();
                // While a video is uploading, the album and record entries only show a tip instead
                // of opening a picker, and the menu still hides.
                if (VideoUtil.isVideoUploading()) {
                    VideoUtil.showUploadingTip(getContext());
                } else {
                    ToffeePluginUtil.jumpToLocalVideoSelect(getActivity(), multiSelectEnabled);
                }
                hide();

                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "uploading_click");

                break;
            case com.qihoo.qchatkit.R.id.main_float_shipin:
                closeMinisizeWatch();
                EventAgentWrapper.onEvent(getContext(), "start_making_video", "from", "square");
                if (VideoUtil.isVideoUploading()) {
                    VideoUtil.showUploadingTip(getContext());
                } else {
                    ArrayList<String> oldversionVideoList = new ArrayList<>();
                    // localVideoPath is added to the list only when it is non-empty, so otherwise
                    // the recorder receives an empty list.
                    if (!TextUtils.isEmpty(localVideoPath)) {
                        oldversionVideoList.add(localVideoPath);
                    }
                    LocalVideoManager.startVideoRecord((Activity) getContext(), true, "prepare", oldversionVideoList, -1, multiSelectEnabled);
                }
                hide();

                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "shoot_click");

                break;
            // Unlike the live entries, this one has a login check but no real-name check.
            case R.id.d5c:
                if (getActivity() == null) {
                    return;
                }

                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(getActivity());
                    return;
                }

                PersonalPartyCreateActivity.start(getActivity(), "liveStreamingEntrance");

                hide();
                break;
            case com.qihoo.qchatkit.R.id.img_close:
                hide();
                break;
            default:
                break;
        }
    }

    /**
     * The gates run in a fixed order: real name, then hardware support, then login, then a
     * non-null activity, then camera permission. A missing real name opens the real-name page and
     * hides the menu. An unsupported device shows a dialog and leaves the menu open. The flag is
     * stored after the real-name check so startLive reads the right mode.
     */
    private void checkAndStartLive(boolean hailiaoMode) {
        if (!UserUtilsLite.hasRealName()) {
            UnApplyRealNameActivity.startNoSkip(getActivity(), 1, true);
            hide();
            return;
        }
        this.hailiaoMode = hailiaoMode;
        closeMinisizeWatch();
        if (!HardwareSupport.isSupported()) {
            NotSupportOldPhoneLive dlg = new NotSupportOldPhoneLive(getContext());
            dlg.show();
            return;
        }
        Activity activity = getActivity();
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(getActivity());
            return;
        }
        if (activity == null) {
            return;
        }
        // The permission request is asynchronous and hide runs right after it, so confirmLiveStart
        // may run after the menu is gone; a denial does nothing.
        PermissionManager manager = new PermissionManager();
        manager.requestCameraOnly(getActivity(), new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                confirmLiveStart();
            }

            @Override
            public void onFail() {

            }
        });
        hide();
    }

    /**
     * Reads the hidden offsets and snaps the visible panel and close button to them with
     * zero-duration animations. It also drops the view's alpha to 0 before making it visible, so
     * the view appears transparent and animateIn fades it in. The shortcut grid stays hidden until
     * showShortcuts has data.
     */
    private void resetForShow() {
        int offset = getActivity().getResources().getDimensionPixelSize(R.dimen.x5);
        bottomHiddenY = getActivity().getResources().getDimensionPixelSize(R.dimen.x3);
        closeHiddenY = getActivity().getResources().getDimensionPixelSize(R.dimen.x4);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.animate().translationY(bottomHiddenY).setDuration(0).start();
        }
        if (closeButton.getVisibility() == View.VISIBLE) {
            closeButton.animate().translationY(closeHiddenY).setDuration(0).start();
        }
        animate().alpha(0).setDuration(0).start();
        setVisibility(View.VISIBLE);
        shortcutRecycler.setVisibility(View.GONE);
    }

    /**
     * A null bean changes nothing, while an empty or null list hides the grid.
     */
    private void showShortcuts(MainFloatProomShortcutsResultBean resultBean) {
        if (resultBean == null) {
            return;
        }
        ArrayList<MainFloatProomShortcutBean> shortcuts = resultBean.getList();
        if (shortcuts == null || shortcuts.isEmpty()) {
            shortcutRecycler.setVisibility(View.GONE);
        } else {
            shortcutRecycler.setVisibility(View.VISIBLE);
            shortcutAdapter.setData(shortcuts);
        }
    }

    /**
     * The panel and close button spring back to translation 0 over 600 ms while the root fades to
     * full opacity. A listener set on a ViewPropertyAnimator stays in place, so passing
     * showListener here replaces the hideListener left on the root by animateOut.
     */
    private void animateIn(Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        bottomLayout.animate()
                .setInterpolator(elasticInterpolator)
                .translationY(0)
                .setDuration(600).start();
        closeButton.animate()
                .setInterpolator(elasticInterpolator)
                .translationY(0)
                .setDuration(600).start();
        animate()
                .alpha(1.0f)
                .setInterpolator(new DecelerateInterpolator(2))
                .setDuration(600)
                .setListener(listener)
                .start();
    }

    /**
     * The slides take 400 ms, but the listener is attached to the 300 ms fade, so the view turns
     * INVISIBLE about 100 ms before the slides finish.
     */
    private void animateOut(Animator.AnimatorListener listener) {
        bottomLayout.animate()
                .setInterpolator(accelerateInterpolator)
                .translationY(bottomHiddenY)
                .setDuration(400).start();
        closeButton.animate()
                .setInterpolator(accelerateInterpolator)
                .translationY(closeHiddenY)
                .setDuration(400).start();
        animate()
                .alpha(0.0f)
                .setInterpolator(accelerateInterpolator)
                .setDuration(300)
                .setListener(listener).start();
    }

    /**
     * Still true during the fade-out, until hideListener sets the view INVISIBLE.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Set for the duration of the root fade-out, so repeated hide calls during it return early.
     */
    private boolean hideAnimating = false;
    /**
     * Both end and cancel clear the flag and make the view INVISIBLE; cancel fires when another
     * animation on the root replaces the fade-out.
     */
    private BaseAnimListener hideListener = new BaseAnimListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            hideAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            hideAnimating = false;
            setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            setVisibility(View.INVISIBLE);
            hideAnimating = false;
        }
    };
    /**
     * Does nothing on purpose: installing it on the root's animator keeps hideListener from making
     * the view invisible when the fade-in ends.
     */
    private BaseAnimListener showListener = new BaseAnimListener();

    /**
     * Removing pending callbacks stops a show runnable posted but not yet run from animating the
     * menu back in after this hide.
     */
    public void hide() {
        LivingLog.debug("MainFloatActionMenu", "hide:mIsHideAniming:", hideAnimating);
        if (hideAnimating) {
            return;
        }
        animateOut(hideListener);
        handler.removeCallbacksAndMessages(null);
        SnackBarHelper.getInstance().publishDialogShowing = false;
    }

    /**
     * Always passes mode 1.
     */
    public void show3() {
        showWithMode(1);//1显示开播入口，2隐藏开播入口
    }

    /**
     * Lazily builds the views, toggles the connection and party entries according to their
     * managers' flags, snaps everything to the hidden state, starts the shortcut load and then
     * posts the animate-in. Modes other than 1 and 2 leave the live entry's visibility unchanged.
     */
    public void showWithMode(final int mode) {
        SnackBarHelper.getInstance().publishDialogShowing = true;
        initViews(getContext());
        if (connectionLayout != null) {
            if (HailiaoManager.Companion.getInstance().isConnectionEnabled()) {
                connectionLayout.setVisibility(VISIBLE);
            } else {
                connectionLayout.setVisibility(GONE);
            }
        }

        if (partyLayout != null) {
            if (PersonPartyManager.Companion.getInstance().isPartyEnabled()) {
                partyLayout.setVisibility(VISIBLE);
            } else {
                partyLayout.setVisibility(GONE);
            }
        }
        updateShipinText();
        resetForShow();
        loadShortcuts();
        // Posted through the handler rather than run inline, so a hide before the next loop turn
        // can cancel it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bottomLayout.setVisibility(View.VISIBLE);
                if (mode == 1) {
                    liveEntryView.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    liveEntryView.setVisibility(View.GONE);
                }
                animateIn(showListener);
            }
        });
    }

    /**
     * The event's gift count is added to the current virtual count: 4 + 0 updates the text to 4,
     * while 0 + 0 switches the buttons and text to the ready state. Nothing changes unless the
     * dialog is showing.
     */
    public void onGiftCountChanged(GiftCount count) {
        if (giftDialog != null && giftDialog.isShowing()) {
            int curCount = VirtualGlobal.getUnloadCount();
            int leftCount = count.unloadCount + curCount;
            if (leftCount > 0) {
                giftDialog.setContentText(StringUtils.getString(R.string.ahz, leftCount));
            } else {
                giftDialog.setCancelText("取消");
                giftDialog.setConfirmText("立即开播");
                giftDialog.setContentText(StringUtils.getString(R.string.ai0));
            }
        }
    }

    /**
     * Mirrors onGiftCountChanged with the sources swapped: the event supplies the virtual count
     * and GiftResManager supplies the gift count.
     */
    public void onUnLoadZipNotify(EventBusUnLoadZipNotifyBean bean) {
        if (giftDialog != null && giftDialog.isShowing()) {
            int curCount = GiftResManager.getInstance().getUnloadCount();
            int leftCount = bean.unLoadCounts + curCount;
            if (leftCount > 0) {
                giftDialog.setContentText(StringUtils.getString(R.string.ahz, leftCount));
            } else {
                giftDialog.setCancelText("取消");
                giftDialog.setConfirmText("立即开播");
                giftDialog.setContentText(StringUtils.getString(R.string.ai0));
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * No-op base class so the listeners only override the callbacks they need.
     */
    private class BaseAnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Used by animateIn for both the panel and the close button springing into place.
     */
    private ElasticInterpolator elasticInterpolator = new ElasticInterpolator(EasingType.Type.OUT, 0.05f, 0.8f);
    /**
     * Used by animateOut for both slides and for the fade.
     */
    private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(3.0f);
}
