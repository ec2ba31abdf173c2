/*
 * Drives the message list screen: it locks the screen to portrait, inflates a layout padded below
 * the status bar, and builds the top bar, the embedded TrendMessageFragment and the tip views only
 * once PermissionManager reports success. The top bar's right icon opens a bottom dialog whose
 * three items toggle the exposure setting on the server, mark all messages read, or enter edit
 * mode. In edit mode the right icon becomes a delete text button; its enabled state follows
 * HasSelectedMsgChangedBean events from the event bus. A ReachExposedContactMsgNum event shows a
 * one-time tip right away while resumed, or defers it to onResume through pendingExposureTip.
 */
package com.bralefen.main.message.chatlist;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.base.BaseFragment;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.ReachExposedContactMsgNum;
import com.bralefen.bean.event.HasSelectedMsgChangedBean;
import com.bralefen.contacts.ui.ContactsActivity;
import com.bralefen.dialog.ExposedContactDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.hailiao.HailiaoTipsView;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.im.IMUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.lidroid.xutils.BaseBean;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.dialog.BottomListOptDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ChatSessionListFragment extends BaseFragment {

    public final static String TAG = ChatSessionListFragment.class.getSimpleName();
    /**
     * Created anew on each showMoreOptions call and kept so onConfigurationChanged can resize it;
     * null until the dialog has been opened once.
     */
    private BottomListOptDialog optionsDialog;

    /**
     * Child fragment that owns the message list; created in initViews and used by the options
     * items and by edit mode.
     */
    private TrendMessageFragment trendFragment;

    private TopBarView topBar;

    /**
     * Last value from a HasSelectedMsgChangedBean event; decides whether the delete button in edit
     * mode is enabled and how it is coloured.
     */
    private boolean hasSelectedMsg;

    /**
     * Inflated only when the layout holds the stub and HailiaoManager reports it is enabled;
     * otherwise hailiaoTipsView stays null.
     */
    private ViewStub hailiaoViewStub;
    private HailiaoTipsView hailiaoTipsView;

    private TextView tipContentView;
    private TextView tipSubtitleView;

    /**
     * Stays null until initViews runs, so showExposureTip and hideTip check it before use.
     */
    private View tipView = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new width arrives in dp and is converted to pixels so an open options dialog can
        // follow the new screen width.
        MessagePopupManager.updateDialogWidth(optionsDialog, DisplayUtils.dip2px(newConfig.screenWidthDp));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws if the same subscriber is registered twice; registration
        // lasts from onCreate to onDestroy, across view recreations.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflation and added to the layout's own top padding, e.g. 0 px plus a 63 px
        // status bar gives 63 px, so the content starts below the status bar.
        int statusBarHeight = DeviceUtils.getStatusBarHeight(getContext());
        //锁定屏幕
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(com.kailintv.xiaotuailiao.R.layout.ti, container, false);
        rootView.setPadding(rootView.getPaddingLeft(),rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate so no events reach this fragment after it is
        // destroyed.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs only from the permission success callback in onViewCreated. The order matters: the tip
     * views are looked up before showExposureTip, which needs them.
     */
    private void initViews(View rootView){
        hailiaoViewStub = (ViewStub) rootView.findViewById(R.id.viewstub_hailiao);
        if (hailiaoViewStub != null
                && HailiaoManager.Companion.getInstance().isEnabled()) {
            hailiaoViewStub.inflate();
            hailiaoTipsView = (HailiaoTipsView) rootView.findViewById(R.id.hailiao_tips_view);
            if (hailiaoTipsView != null) {
                hailiaoTipsView.showTips();
            }
        }

        topBar = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.e1v);
        topBar.titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bnk));
        topBar.rightImageView.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bhr);
        topBar.rightImageView.setVisibility(View.VISIBLE);
        topBar.rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOptions();
            }
        });
        topBar.extraButton.setVisibility(View.VISIBLE);
        topBar.extraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ContactsActivity.class);
                startActivity(intent);
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the bar; enterEditMode makes it
        // visible as a cancel button.
        topBar.leftButton.setVisibility(View.INVISIBLE);
        topBar.leftButton.setCompoundDrawablesWithIntrinsicBounds(com.kailintv.xiaotuailiao.R.drawable.b0e, 0, 0, 0);
        topBar.leftButton.setTextSize(16);
        topBar.leftButton.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_666666));
        topBar.leftButton.setPadding(DisplayUtils.dip2px(12), topBar.leftButton.getPaddingTop(), topBar.leftButton.getPaddingRight(), topBar.leftButton.getPaddingBottom());

        // Each call creates a fresh child; attachTrendFragment uses replace, so a repeated call
        // swaps it in instead of stacking a second list.
        trendFragment = TrendMessageFragment.newInstance(new Bundle());
        attachTrendFragment();

        tipView = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.c55);
        tipContentView = (TextView) rootView.findViewById(R.id.tv_tip_content);
        tipSubtitleView = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.ek5);
        if (tipView != null) {
            tipView.setOnClickListener(v -> onTipClicked(v));
        }
        // Covers the case where the unread threshold was reached before the views existed.
        showExposureTip();
    }

    /**
     * Called both by a tap on the tip and by the 3 second timer in showExposureTip; the visibility
     * check makes a second call a no-op.
     */
    private void hideTip() {
        if(tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
        }
    }

    private void onTipClicked(View view) {
        hideTip();
    }


    public static ChatSessionListFragment newInstance(Bundle bundle) {
        ChatSessionListFragment fragment = new ChatSessionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void attachTrendFragment() {
        // commitAllowingStateLoss does not throw if the activity's state was already saved, which
        // can happen when the permission callback arrives late; the transaction may then be lost
        // on restore.
        getChildFragmentManager().beginTransaction().replace(com.kailintv.xiaotuailiao.R.id.a44, trendFragment, TrendMessageFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Delivered on the main thread, so the handler can update the top bar views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasSelectedMsgChangedBean bean) {
        LivingLog.logTag("ChatSessionListActivity", "----HasSelectedMsgChangedBean---hasSelectedMsg:" + bean.hasSelectedMsg);
        hasSelectedMsg = bean.hasSelectedMsg;
        updateSelectionButton();
    }

    private void updateSelectionButton() {
        // topBar is null until initViews runs, and the event can arrive before that; the selection
        // is still stored and applied by enterEditMode later.
        if (topBar != null && topBar.rightTextView != null) {
            topBar.rightTextView.setEnabled(hasSelectedMsg);
            if (hasSelectedMsg) {
                topBar.rightTextView.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_red_ff3b80));
            } else {
                topBar.rightTextView.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_999999));
            }
        }
    }

    /**
     * Shown only when the exposure switch is on, so turning it off needs the user to confirm;
     * onConfirm runs the same server toggle as the direct path.
     */
    private void showExposedContactDialog() {
        ExposedContactDialog dialog = new ExposedContactDialog(getContext());
        dialog.setDismissListener(new ExposedContactDialog.DismissListener() {
            @Override
            public void onConfirm() {
                toggleExposureSetting();
            }

            @Override
            public void onDismiss(Object o) {
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * The three item callbacks match the order of labels passed to setItemContent in
     * showMoreOptions: exposure toggle, mark all read, edit mode.
     */
    private BottomListOptDialog.DialogDismissListener dismissListener = new BottomListOptDialog.DialogDismissListener() {
        @Override
        public void onClickItem1() {
            // Turning exposure off goes through a confirmation dialog; turning it on calls the
            // server right away.
            if (PreferenceManagerIM.isExposedSwitchOn()) {
                showExposedContactDialog();
            } else {
                toggleExposureSetting();
            }
        }

        @Override
        public void onClickItem2() {
            trendFragment.markAllAsRead();
        }

        @Override
        public void onClickItem3() {
            enterEditMode();
        }

        @Override
        public void onClickCancel() {

        }
    };

    /**
     * The first item's label is read from the current switch state each time, so it always offers
     * the opposite of the stored setting.
     */
    private void showMoreOptions() {
        optionsDialog = new BottomListOptDialog(getContext());

        String item1 = "";
        if (PreferenceManagerIM.isExposedSwitchOn()) {
            item1 = StringUtils.getString(R.string.item_close_exposure);
        } else {
            item1 = StringUtils.getString(R.string.item_open_exposure);
        }

        optionsDialog.setItemContent(item1, StringUtils.getString(R.string.item_ignore_all_message), StringUtils.getString(R.string.item_delete_all_message));

        optionsDialog.setDialogDismissListener(dismissListener);

        // Bottom gravity with the full screen width makes the dialog appear as a sheet along the
        // bottom edge.
        Window dialogWindow = optionsDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
        optionsDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReachExposedContactMsgNum reachMsg) {
        // While paused the tip is not shown; the flag lets onResume show it later.
        if(isResumed) {
            showExposureTip();
        }else {
            pendingExposureTip = true;
        }
    }

    /**
     * Set by the event handler while the fragment is not resumed and cleared in onResume after the
     * tip is attempted.
     */
    private boolean pendingExposureTip;
    /**
     * Tracks the onResume/onPause state for the event handler; it starts false until the first
     * onResume.
     */
    private boolean isResumed;


    /**
     * Three checks must pass: the received count must reach the limit (with a limit of 20, 19
     * returns and 20 continues), the tip must not have been shown before, and tipView must exist.
     */
    private void showExposureTip() {
        int unreadMsgCnt = PreferenceManagerIM.getReceivedExposedContactUidsNum();
        if(unreadMsgCnt < IMUtils.INSTANCE.getMaxExposedContactNum()) {
            return;
        }
        if (PreferenceManagerIM.isShowedImTooManyMsgTip()) {
            return;
        }
        if (tipView != null) {
            // Marking the tip as shown before displaying it limits it to one showing; when tipView
            // is null the flag is left unset, so a later call can still show it.
            PreferenceManagerIM.setShowedImTooManyMsgTip();
            boolean exposedOn = PreferenceManagerIM.isExposedSwitchOn();
            if (exposedOn) {
                // The text pair depends on whether exposure is currently on.
                tipContentView.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.cuh));
                tipSubtitleView.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.cui));
            } else {
                tipContentView.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.a1g));
                tipSubtitleView.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.a1h));
            }
            tipView.setVisibility(View.VISIBLE);
            // The tip hides itself after 3000 ms unless a tap hid it first.
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideTip();
                }
            }, 3000);
        }

    }

    /**
     * Sends the opposite of the stored switch state to the server and flips the local preference
     * only after the server answers with errno 0; with no network it shows a toast and sends
     * nothing.
     */
    private void toggleExposureSetting() {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showResToast(AppEnvLite.getContext(), com.qihoo.qchat.R.string.network_disabled);
            return;
        }

        final Map<String, String> requestParams = new HashMap<>();
        String value = "";
        // Switch off sends "1" and logs "on"; switch on sends "0" and logs "off".
        if (!PreferenceManagerIM.isExposedSwitchOn()) {
            requestParams.put(UserUtils.imIndividualKey, "1");
            value = "on";
        } else {
            requestParams.put(UserUtils.imIndividualKey, "0");
            value = "off";
        }
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "special_stranger_message_switch", "uid", UserUtilsLite.getUserId(), "value", value);
        UserNetHelper.settings(requestParams, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean bean) {
                LivingLog.log("syncImIndividual errno:" + errno + ",msg:" + errmsg);
                if (bean != null) {
                    LivingLog.log("syncImIndividual response errno:" + bean.errno + ",msg:" + bean.errmsg);
                }
                if (PreferenceManagerIM.isExposedSwitchOn()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.rn));
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bvl));
                }
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                LivingLog.log("syncImIndividual response:" + baseBean);
                if (baseBean != null && baseBean.errno == 0) {
                    // This runs before setExposedSwitch flips the value, so the toast is chosen by
                    // the state as it was before the toggle.
                    if (PreferenceManagerIM.isExposedSwitchOn()) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ro));
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bvm));
                    }
                    //save im_individual
                    PreferenceManagerIM.setExposedSwitch(!PreferenceManagerIM.isExposedSwitchOn());
                } else {
                    // A null body or a non-zero errno goes to the same failure logging and toast,
                    // with errno -1 and no HttpError.
                    onFailure(null, -1, null, baseBean);
                }

            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
    }

    /**
     * Reachable only from the options dialog, which needs the top bar and the child fragment that
     * initViews creates.
     */
    private void enterEditMode() {
        //编辑ui
        topBar.leftButton.setVisibility(View.VISIBLE);

        trendFragment.updateSelectedState();
        trendFragment.setEditMode(true);
        topBar.rightImageView.setVisibility(View.GONE);
        topBar.rightTextView.setVisibility(View.VISIBLE);
        topBar.rightTextView.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.db));
        // The delete button leaves edit mode only when the child reports that the delete
        // succeeded; on failure the screen stays in edit mode.
        topBar.rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trendFragment.deleteSelected(new TrendMessageFragment.DeleteSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        exitEditMode();
                    }
                });
            }
        });
        topBar.rightTextView.setTextSize(16);
        // Applies the last known hasSelectedMsg right away, so the delete button starts enabled or
        // disabled to match.
        updateSelectionButton();

        topBar.rightTextView.setPadding(DisplayUtils.dip2px(12), 0, DisplayUtils.dip2px(12), 0);

        topBar.leftButton.setText(StringUtilsLite.getString(R.string.cancel));
        topBar.leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        topBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
    }

    /**
     * Restores the bar set up in initViews; hasSelectedMsg is kept, so the next enterEditMode
     * starts from the last event value.
     */
    private void exitEditMode() {
        trendFragment.setEditMode(false);
        topBar.rightImageView.setVisibility(View.VISIBLE);
        topBar.rightTextView.setVisibility(View.GONE);
        topBar.leftButton.setVisibility(View.INVISIBLE);
        topBar.leftButton.setText("");
        topBar.leftButton.setCompoundDrawablesWithIntrinsicBounds(com.kailintv.xiaotuailiao.R.drawable.b0e, 0, 0, 0);
        // Replaces the cancel listener with one that does nothing, so tapping the hidden button
        // has no effect.
        topBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // The flag is cleared even when showExposureTip returns early, so a deferred event is
        // tried only once.
        if (pendingExposureTip) {
            showExposureTip();
            pendingExposureTip = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs only on success; when the request fails, topBar, trendFragment and the
        // tip views stay null and the top bar is never set up.
        new PermissionManager().requestInitial(getActivity(), new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                initViews(view);
            }

            @Override
            public void onFail() {

            }
        });
    }
}
