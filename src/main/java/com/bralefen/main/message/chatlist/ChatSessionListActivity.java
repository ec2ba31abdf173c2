/*
 * Hosts the chat session list: a top bar, a message list fragment, a one-time tip banner and a
 * bottom options menu. After the permission request in onCreate completes, initViews wires the top
 * bar and attaches the fragment, which then handles read, edit and delete work for this screen.
 * The options menu either toggles the stranger-message setting on the server or drives the
 * fragment's mark-read and multi-select delete flows. EventBus events update the delete button
 * state and trigger the tip, which is deferred through the resumed/pendingTipRefresh pair while
 * the screen is paused.
 */
package com.bralefen.main.message.chatlist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.ReachExposedContactMsgNum;
import com.bralefen.bean.event.HasSelectedMsgChangedBean;
import com.bralefen.contacts.ui.ContactsActivity;
import com.bralefen.dialog.ExposedContactDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.hailiao.HailiaoTipsView;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.im.IMUtils;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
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

public class ChatSessionListActivity extends BaseFragmentActivity {

    /**
     * Set in initViews and reused from the fragment manager by tag after recreation; the options
     * menu and edit-mode buttons call into it, so they assume initViews has run.
     */
    private TrendMessageFragment trendFragment;
    private TopBarView topBar;
    /**
     * Stays null until initViews looks it up; refreshExposureTip and hideTipView check for null
     * before using it.
     */
    private View tipView = null;
    /**
     * Holds the most recently built options dialog so onConfigurationChanged can resize it; it
     * stays null until the menu is first opened.
     */
    private BottomListOptDialog optionsDialog;
    /**
     * Mirrors the fragment's selection state from HasSelectedMsgChangedBean and decides whether
     * the edit-mode delete button is enabled.
     */
    private boolean hasSelectedMsg;
    private TextView tipText;
    private TextView tipSubText;
    /**
     * True between onResume and onPause; used to decide whether a tip event is handled now or
     * deferred.
     */
    private boolean resumed;
    /**
     * Records a tip event that arrived while paused so onResume can replay it once.
     */
    private boolean pendingTipRefresh;
    private ViewStub hailiaoStub;
    private HailiaoTipsView hailiaoTipsView;

    /**
     * Item callbacks line up with the labels built in showOptionsDialog: the first toggles
     * exposure, the second marks everything read and the third opens multi-select deletion.
     */
    private BottomListOptDialog.DialogDismissListener optionsListener = new BottomListOptDialog.DialogDismissListener() {
        @Override
        public void onClickItem1() {
            // Turning the switch off goes through a confirmation dialog first, while turning it on
            // calls the server directly.
            if (PreferenceManagerIM.isExposedSwitchOn()) {
                showExposedContactDialog();
            } else {
                toggleStrangerMessageSwitch();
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
     * Builds a new dialog on each open, labels the first item from the current exposure switch,
     * pins the window to the bottom and stretches it to full screen width.
     */
    private void showOptionsDialog() {
        optionsDialog = new BottomListOptDialog(this);
        String item0 = "";
        if (PreferenceManagerIM.isExposedSwitchOn()) {
            item0 = StringUtils.getString(R.string.item_close_exposure);
        } else {
            item0 = StringUtils.getString(R.string.item_open_exposure);
        }
        String item1 = StringUtils.getString(R.string.item_ignore_all_message);
        String item2 = StringUtils.getString(R.string.item_delete_all_message);
        optionsDialog.setItemContent(item0, item1, item2);
        optionsDialog.setDialogDismissListener(optionsListener);
        optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = optionsDialog.getWindow()
                .getAttributes();
        params.width = DisplayUtils.getScreenWidth();
        optionsDialog.getWindow().setAttributes(params);
        optionsDialog.show();
    }

    /**
     * Shows the banner only when the received exposed-contact count has reached the maximum and
     * the tip has never been shown. For example, with a maximum of 5, a count of 4 returns early
     * and a count of 5 continues.
     */
    private void refreshExposureTip() {
        if (PreferenceManagerIM.getReceivedExposedContactUidsNum() < IMUtils.INSTANCE.getMaxExposedContactNum()) {
            return;
        }
        if (PreferenceManagerIM.isShowedImTooManyMsgTip()) {
            return;
        }
        if (tipView != null) {
            // The shown flag is saved before display, so the tip appears at most once even if the
            // user never sees it. If tipView is null, the flag stays unset and a later call can
            // still show it.
            PreferenceManagerIM.setShowedImTooManyMsgTip();
            if (PreferenceManagerIM.isExposedSwitchOn()) {
                tipText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.cuh));
                tipSubText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.cui));
            } else {
                tipText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.a1g));
                tipSubText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.a1h));
            }
            tipView.setVisibility(View.VISIBLE);
            // Hides the banner automatically after 3000 ms; hideTipView tolerates the user having
            // already dismissed it by tapping.
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideTipView();

                }
            }, 3000);

        }
    }


    /**
     * Sends the inverse of the locally stored switch ("1" to enable, "0" to disable) and only
     * flips the local value once the server reports errno 0. Without a network connection it shows
     * a toast and sends nothing.
     */
    private void toggleStrangerMessageSwitch() {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), com.qihoo.qchat.R.string.network_disabled);
            return;
        }
        Map<String, String> settingsMap = new HashMap<>();
        String togge = "";
        if (!PreferenceManagerIM.isExposedSwitchOn()) {
            settingsMap.put(UserUtils.imIndividualKey, "1");
            togge = "on";
        } else {
            settingsMap.put(UserUtils.imIndividualKey, "0");
            togge = "off";
        }
        // Reports the requested new state ("on"/"off") before the request result is known.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "special_stranger_message_switch", "uid", UserUtilsLite.getUserId(), "value", togge);
        UserNetHelper.settings(settingsMap, new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                LivingLog.print("syncImIndividual response:" + baseBean);
                if (baseBean != null && baseBean.errno == 0) {
                    // The switch has not been flipped yet here, so this branch picks the message
                    // from the old state.
                    if (PreferenceManagerIM.isExposedSwitchOn()) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ro));
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bvm));
                    }
                    // The local preference is updated only on success, so a failed request leaves
                    // the stored state and the next menu label unchanged.
                    PreferenceManagerIM.setExposedSwitch(!PreferenceManagerIM.isExposedSwitchOn());
                } else {
                    // A null bean or a non-zero errno is sent through the failure path with errno
                    // -1, so both cases show the same failure toast.
                    onFailure(null, -1, null, baseBean);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                LivingLog.print("syncImIndividual errno:" + errno + ",msg:" + msg);
                if (baseBean != null) {
                    LivingLog.print("syncImIndividual response errno:" + baseBean.errno + ",msg:" + baseBean.errmsg);
                }
                if (PreferenceManagerIM.isExposedSwitchOn()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.rn));
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bvl));
                }
            }
        });
    }

    /**
     * Turns the top bar into edit controls: the options icon is replaced by a delete text button
     * and the back arrow becomes a cancel label. Deletion leaves edit mode only after the fragment
     * reports success.
     */
    private void enterEditMode() {
        // enter multi select status
        trendFragment.updateSelectedState();
        trendFragment.setEditMode(true);
        topBar.rightImageButton.setVisibility(View.GONE);
        topBar.rightTextButton.setVisibility(View.VISIBLE);
        topBar.rightTextButton.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.db));
        topBar.rightTextButton.setOnClickListener(new View.OnClickListener() {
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
        topBar.rightTextButton.setTextSize(16);
        // Applies the current hasSelectedMsg right away so the delete button starts with the
        // correct enabled state and color.
        updateDeleteButton();
        topBar.rightTextButton.setPadding(DisplayUtils.dip2px(12), 0, DisplayUtils.dip2px(12), 0);
        topBar.backButton.setText(StringUtilsLite.getString(R.string.cancel));
        topBar.backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
    }

    /**
     * Reverses enterEditMode's top bar changes and restores the back button's finish behaviour.
     * The delete button keeps its click listener but is hidden.
     */
    private void exitEditMode() {
        trendFragment.setEditMode(false);
        topBar.rightImageButton.setVisibility(View.VISIBLE);
        topBar.rightTextButton.setVisibility(View.GONE);
        topBar.backButton.setText("");
        topBar.backButton.setCompoundDrawablesWithIntrinsicBounds(com.kailintv.xiaotuailiao.R.drawable.b0e, 0, 0, 0);
        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called only from the permission callback, so none of these views or the fragment exist until
     * permissions are resolved.
     */
    private void initViews() {
        hailiaoStub = findViewById(R.id.viewstub_hailiao);
        boolean showHailiao = HailiaoManager.Companion.getInstance().shouldShowTips();
        // The stub is inflated only when tips should show; hailiaoTipsView stays null otherwise.
        if (showHailiao) {
            hailiaoStub.inflate();
            hailiaoTipsView = findViewById(R.id.hailiao_tips_view);
            if (hailiaoTipsView != null) {
                hailiaoTipsView.showTips();
            }
        }


        topBar = (TopBarView) findViewById(com.kailintv.xiaotuailiao.R.id.e1v);
        topBar.titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bnk));
        topBar.rightImageButton.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bhr);
        topBar.rightImageButton.setVisibility(View.VISIBLE);
        topBar.rightImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });
        topBar.extraButton.setVisibility(View.VISIBLE);
        topBar.extraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatSessionListActivity.this, ContactsActivity.class);
                startActivity(intent);
            }
        });
        topBar.backButton.setCompoundDrawablesWithIntrinsicBounds(com.kailintv.xiaotuailiao.R.drawable.b0e, 0, 0, 0);
        topBar.backButton.setTextSize(16);
        topBar.backButton.setTextColor(AppEnvLite.getContext().getResources()
                .getColor(com.qihoo.qchat.R.color.color_gray_666666));
        // Adds 12 dp of left padding and keeps the other three padding values.
        View cancel = topBar.backButton;
        cancel.setPadding(DisplayUtils.dip2px(12), cancel.getPaddingTop(),
                cancel.getPaddingRight(), cancel.getPaddingBottom()
        );
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is reused rather than added twice.
        trendFragment = (TrendMessageFragment) fm.findFragmentByTag(TrendMessageFragment.TAG);
        if (trendFragment == null) {
            trendFragment = TrendMessageFragment.newInstance(bundle);
            ft.add(com.kailintv.xiaotuailiao.R.id.a44, trendFragment, TrendMessageFragment.TAG);
        }
        // Committing with allowed state loss lets this run from an asynchronous permission
        // callback even after the state has been saved.
        ft.commitAllowingStateLoss();

        tipView = findViewById(com.kailintv.xiaotuailiao.R.id.c55);
        tipText = (TextView) findViewById(R.id.tv_tip_content);
        tipSubText = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.ek5);
        if (tipView != null) {
            tipView.setOnClickListener(v -> onTipViewClick(v));
        }
        // Checks the tip conditions on first setup, since the event that normally triggers the tip
        // may have been sent before this screen existed.
        refreshExposureTip();
    }

    /**
     * Only changes visibility when the banner is visible, so calling it from both the timer and a
     * tap is harmless.
     */
    private void hideTipView() {
        if (tipView != null) {
            if (tipView.getVisibility() == View.VISIBLE) {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    private void onTipViewClick(View v) {
        hideTipView();
    }




    /**
     * update delete button state and text color according to hasSelectedMsg
     */
    private void updateDeleteButton() {
        if (topBar == null || topBar.rightTextButton == null) {
            return;
        }
        topBar.rightTextButton.setEnabled(hasSelectedMsg);
        if (hasSelectedMsg) {
            topBar.rightTextButton.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_red_ff3b80));
        } else {
            topBar.rightTextButton.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_999999));
        }

    }

    /**
     * Shown only before turning the switch off; confirming runs the same server toggle, and cancel
     * or dismiss change nothing.
     */
    private void showExposedContactDialog() {
        ExposedContactDialog dialog = new ExposedContactDialog(this);
        dialog.setDismissListener(new ExposedContactDialog.DismissListener() {
            @Override
            public void onDismiss(Object obj) {

            }

            @Override
            public void onConfirm() {
                toggleStrangerMessageSwitch();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Converts the new screen width from dp to pixels (for example, a 360 dp width becomes
        // dip2px(360)) and passes the last options dialog for resizing.
        MessagePopupManager.updateDialogWidth(optionsDialog, DisplayUtils.dip2px(newConfig.screenWidthDp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In child mode the layout is never set; the toast and finish are posted to run after
        // onCreate returns, not during it.
        if (PreferenceManagerLite.isChildModeEnabled()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.childmode_unsupport_this_tip);
                    finish();
                }
            });
            return;
        }
        setContentView(com.kailintv.xiaotuailiao.R.layout.b2);
        // initViews runs only from onSuccess, either after permissions are granted or when a
        // denial does not close the screen.
        new PermissionManager().requestInitial(this, new PermissionManager.PermissionRequstCallBack() {


            @Override
            public void onFail() {
                // If permissions are denied and PrivacyConfig shows its page then, the screen closes.
                // Otherwise the app finishes its base setup and builds the views anyway.
                if (PrivacyConfig.DEFAULT.getShowH5WhenDenyPhonePermission()) {
                    finish();
                } else {
                    // Base application setup runs before the views are built on this denial path.
                    BaseApplication.getInstance().initBaseApplication();
                    onSuccess();
                }
            }

            @Override
            public void onSuccess() {
                initViews();
            }
        });
    }

    /**
     * Delivered on the main thread, which is needed because it changes the top bar button's state
     * and color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final HasSelectedMsgChangedBean bean) {
        LivingLog.log("ChatSessionListActivity", "----HasSelectedMsgChangedBean---hasSelectedMsg:" + bean.hasSelectedMsg);

        hasSelectedMsg = bean.hasSelectedMsg;
        updateDeleteButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (pendingTipRefresh) {
            refreshExposureTip();
            pendingTipRefresh = false;
        }
    }

    /**
     * Handles the tip right away while resumed; otherwise it sets pendingTipRefresh so onResume
     * runs the check later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ReachExposedContactMsgNum msgNum) {
        if (resumed) {
            refreshExposureTip();
        } else {
            pendingTipRefresh = true;
        }
    }

    /**
     * Tests bit 0 of the scene flags: a scene of 3 returns true and a scene of 2 returns false.
     */
    @Override
    public boolean getShowSnackBarByScene(int scene) {
        return (scene & 1) == 1;
    }

    @Override
    public boolean isShowSnackBarByServer() {
        return true;
    }


}
