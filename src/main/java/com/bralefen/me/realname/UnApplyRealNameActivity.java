/*
 * Asks the user to verify their real name and decides where to go once that is done. onCreate
 * reads the intent extras into fields before initView, which uses them to configure
 * topBar.rightButton. The action button starts ZhimaVerificationInputActivity with request 110
 * when it is supported, or an in-app H5 page with request 1001 otherwise. Both results return to
 * onActivityResult, which refreshes the profile or calls exitPage, and exitPage maps fromType to
 * finishing, setting a result, or routeAfterLogin. The screen stays registered on the event bus
 * while alive, so the UserBean of type 40 posted by RealNameSettingActivity's confirm dialog also
 * ends in exitPage(false).
 */
package com.bralefen.me.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.anchor.AnchorActivity;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.personparty.activity.PersonalPartyCreateActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.VerEventBusBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 认证实名信息页面
 *
 */
@Route(path = "/activity/verifyrealname")
public class UnApplyRealNameActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TopBarView topBar;
    private Button actionButton;
    private View laterView;
    /**
     * Read from the "from" extra. It decides whether topBar.rightButton shows and what exitPage does. Values
     * handled are 0, 1, 2, 3, 5 and 47. Any other value leaves topBar.rightButton as laid out, and exitPage
     * then returns without finishing.
     */
    private int fromType = 0;
    /**
     * Copied from the PrepareLiveActivity extra and used only to send the
     * live_preparation_authentication event on an action click. routeAfterLogin and
     * refreshUserInfo read that extra again themselves.
     */
    private boolean fromPrepareLive = false;
    /**
     * Used only by the from 0 top bar rule; onActivityResult reads the from_modify_user_activity
     * extra directly instead.
     */
    private boolean fromModifyUser = false;
    /**
     * JUMP_PERSONAL_PARTY sends the user to personal party creation instead of
     * /activity/preparelive, and it also hides topBar.rightButton.
     */
    private String jumpType = "JUMP_LIVE";
    private boolean noSkip = false;
    /**
     * Label passed to reportIdentifyClick by both buttons. This default is kept when no
     * click_from_name extra is given.
     */
    private String clickFromName = "其它";
    /**
     * Must run after onCreate has read the extras, since every branch below depends on fromType,
     * fromModifyUser, noSkip or jumpType.
     */
    private void initView() {
        topBar = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.top_bar);
        topBar.titleView.setText(StringUtilsLite.getString(R.string.fp));
        actionButton = (Button) findViewById(R.id.f5c);
        actionButton.setOnClickListener(this);
        laterView = findViewById(R.id.eo9);
        laterView.setOnClickListener(this);
        // topBar.rightButton rules by from. 0 hides it when PreferenceManager.isRealNameTopBarHidden() is true or the screen was
        // opened from the modify-user screen. 1 hides it when isRealNameSkipAllowed() is true or no_skip was set. 2
        // and 5 always hide it. 47 shows it only when PreferenceCacheManagerLite.isRealNameSkipInParty() is true.
        if (fromType == 0) {
            if (PreferenceManager.isRealNameTopBarHidden() || this.fromModifyUser) {
                topBar.rightButton.setVisibility(View.GONE);
            } else {
                topBar.rightButton.setVisibility(View.VISIBLE);
                topBar.rightButton.setText(StringUtilsLite.getString(R.string.czh));
                topBar.rightButton.setOnClickListener(this);
            }
        } else if (fromType == 1) {
            if (PreferenceManager.isRealNameSkipAllowed() || noSkip) {
                topBar.rightButton.setVisibility(View.GONE);
            } else {
                topBar.rightButton.setVisibility(View.VISIBLE);
                topBar.rightButton.setText(StringUtilsLite.getString(R.string.czh));
                topBar.rightButton.setOnClickListener(this);
            }
        } else if (fromType == 2) {
            topBar.rightButton.setVisibility(View.GONE);
        } else if (fromType == 47) {
            // Unlike the 0 and 1 branches, this one sets the text and listener whether or not the
            // button is visible.
            topBar.rightButton.setVisibility(PreferenceCacheManagerLite.isRealNameSkipInParty() ? View.VISIBLE : View.GONE);
            topBar.rightButton.setText(StringUtilsLite.getString(R.string.czh));
            topBar.rightButton.setOnClickListener(this);
        } else if (fromType == 5) {
            topBar.rightButton.setVisibility(View.GONE);
        }
        // Checked last, so the personal party flow hides topBar.rightButton whatever from says.
        if (TextUtils.equals(jumpType, "JUMP_PERSONAL_PARTY")) {
            topBar.rightButton.setVisibility(View.GONE);
        }
    }

    public static void openVerifyH5(Activity context) {
        // A null activity returns without opening anything.
        if (context == null) {
            return;
        }
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.x);
        inner.setFlag(false);
        // onActivityResult matches request code 1001 with RESULT_OK to call refreshUserInfo.
        inner.startForResult(context, 1001);
    }

    /**
     * Passes on the extras this screen received (the prepare screen's bean and mode) and its
     * JUMP_TYPE, JUMP_LIVE by default.
     */
    private void jumpToLive() {
        // Neither branch finishes this screen; callers such as exitPage do that.
        if (TextUtils.equals(jumpType, "JUMP_PERSONAL_PARTY")) {
            PersonalPartyCreateActivity.start(this, "other");
        } else {
            // The received extras go on first, and JUMP_TYPE and intent_skip_verify are then
            // written over any same-named values among them.
            Postcard prepareLivePostcard = ARouter.getInstance().build("/activity/preparelive");
            prepareLivePostcard.with(getIntent().getExtras());
            prepareLivePostcard.withString("JUMP_TYPE", jumpType);
            prepareLivePostcard.withBoolean("intent_skip_verify", true);
            prepareLivePostcard.navigation();
        }
    }

    /**
     * Reloads and stores the profile after the H5 flow succeeds. If UserUtilsLite.isRealNameVerified() is true, it
     * leaves through exitPage only when opened from ActivityH5Dispatch or PrepareLiveActivity, and
     * otherwise just finishes. Failures are ignored and the screen stays.
     */
    private void refreshUserInfo() {
        ModelRequestListener<AuchorMeBean> listener = new ModelRequestListener<AuchorMeBean>() {
            @Override
            public void onAsyncResponse(AuchorMeBean response) {
            }

            @Override
            public void onResponse(AuchorMeBean response) {
                // A reply that arrives after the screen has begun finishing is dropped before any
                // user data is saved.
                if (isFinishing()) {
                    return;
                }
                if (response != null) {
                    // The profile is saved before isRealNameVerified is read, so that check sees
                    // the fresh data.
                    UserHttpManager.saveUser(response);
                    UserUtils.setAuchorMeInfo(response);
                    if (UserUtilsLite.isRealNameVerified()) {
                        Intent intent = getIntent();
                        // For example, opened with PrepareLiveActivity true and from 0,
                        // exitPage(false) runs routeAfterLogin and then finishes.
                        boolean fromActivityH5Dispatch = intent.getBooleanExtra("ActivityH5Dispatch", false);
                        boolean fromPrepareLive = intent.getBooleanExtra("PrepareLiveActivity", false);
                        boolean jump = fromActivityH5Dispatch || fromPrepareLive;
                        if (jump) {
                            exitPage(false);
                        } else {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorMeBean errObj) {
            }
        };
        UserHttpManager.getInstance().fetchSelfUser(listener);
    }

    /**
     * fromApply is true only when called from the top bar's right button, and it matters only for
     * from 47.
     */
    private void exitPage(boolean fromApply) {
        if (fromType == 0) {
            // routeAfterLogin may start another screen first; this one finishes in either case.
            routeAfterLogin();
            finish();
        } else if (fromType == 1) {
            finish();
        } else if (fromType == 2) {
            finish();
        } else if (fromType == 47) {
            // Only the right button path sets 917. An exit after verification finishes here
            // without setting a result.
            if (fromApply) {
                setResult(917);
            }
            finish();
        } else if (fromType == 3) {
            finish();
        } else if (fromType == 5) {
            finish();
        }
    }

    /**
     * When UserUtilsLite.isRealNameVerified() is true and isRealnameAdult() is true, this goes to live, unless XpackConfig.isEnabled()
     * is false and UserUtils.getAuthorTypeValue() is 1, which opens AnchorActivity. When isRealnameAdult() is false, it opens
     * RealNameUnAdultActivity. When isRealNameVerified() is false, only a start from PrepareLiveActivity goes on to
     * live.
     */
    private void routeAfterLogin() {
        if (UserUtilsLite.isRealNameVerified()) {
            if (UserUtils.isRealnameAdult()) {
                if (XpackConfig.isEnabled()) {
                    jumpToLive();
                } else {
                    // With XpackConfig disabled, author type 1 opens AnchorActivity and finishes
                    // this screen, and any other value goes to jumpToLive.
                    if (UserUtils.getAuthorTypeValue() == 1) {
                        Intent intent = new Intent(this, AnchorActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        jumpToLive();
                    }
                }
            } else {
                // Nothing finishes here; when the call came through exitPage, its finish closes
                // this screen afterwards.
                Intent intent = new Intent(this, RealNameUnAdultActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = getIntent();
            // This local shadows the field of the same name but reads the same extra, with a null
            // check on the intent.
            boolean fromPrepareLive = intent != null && intent.getBooleanExtra("PrepareLiveActivity", false);
            if (fromPrepareLive) {
                jumpToLive();
            }
        }
    }

    public static void start(Activity activity, int from) {
        // Only from is set, so noSkip stays false, and under the from 1 rule the right button
        // shows unless isRealNameSkipAllowed() is true.
        Intent intent = new Intent(activity, UnApplyRealNameActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * no_skip matters only for from 1, where true hides topBar.rightButton.
     */
    public static void startNoSkip(Activity activity, int from, boolean noSkip) {
        Intent intent = new Intent(activity, UnApplyRealNameActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("no_skip", noSkip);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the H5 flow from openVerifyH5 and 110 is the input screen. Any other code, or
        // any result other than RESULT_OK, only reaches setResult(206).
        if (1001 == requestCode && resultCode == Activity.RESULT_OK) {
            refreshUserInfo();
        } else if (110 == requestCode && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the input screen with no data changes nothing beyond the 206
            // result.
            if (data != null) {
                Intent intent = getIntent();
                boolean from_modify_user_activity = intent.getBooleanExtra("from_modify_user_activity", false);
                if (from_modify_user_activity) {
                    // When opened from the modify-user screen the page simply closes, and the
                    // return skips setResult(206).
                    finish();
                    return;
                }
                exitPage(false);
            }
        }
        // Runs on every path except the early return above, including after exitPage has already
        // called finish.
        setResult(206);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.qihoo.qchatkit.R.id.top_bar_right_btn) {
            // The right button's listener is attached only for 0, 1 and 47, so other from values
            // never reach this branch.
            if (fromType == 0 || fromType == 47) {
                exitPage(true);
            } else if (fromType == 1) {
                VerEventBusBean verEventBusBean = new VerEventBusBean();
                // Posts verType 1 for subscribers elsewhere, then closes this screen without going
                // through exitPage.
                verEventBusBean.verType = 1;
                EventBusManager.getInstance().getBus().post(verEventBusBean);
                finish();
            }
        } else if (id == R.id.f5c) {
            FinderEventsManager.reportIdentifyClick(clickFromName);
            if (fromPrepareLive) {
                EventAgentWrapper.onEvent(this, "live_preparation_authentication");
            }
            // Uses the input screen when the Alipay app is installed, and the H5 flow otherwise.
            // Both report back to onActivityResult.
            if (ZhimaVerificationInputActivity.isSupported(getPackageManager())) {
                Intent intent = new Intent(this, ZhimaVerificationInputActivity.class);
                intent.putExtra("from", fromType);
                startActivityForResult(intent, 110);
            } else {
                openVerifyH5(this);
            }
        } else if (id == R.id.eo9) {
            //跳转h5
            FinderEventsManager.reportIdentifyClick(clickFromName);
            // laterView goes straight to the H5 flow and skips the isSupported check that
            // actionButton uses.
            openVerifyH5(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects with an exception;
        // onDestroy unregisters.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        setContentView(R.layout.fr);
        // Extras are read before initView because its top bar rules depend on these fields.
        Intent intent = getIntent();
        if (intent != null) {
            // The hasExtra guards keep the field defaults when a key is absent, so a missing from
            // extra leaves fromType at 0. A JUMP_TYPE extra that is present but null sets jumpType
            // to null. TextUtils.equals treats null as different from JUMP_PERSONAL_PARTY, so
            // jumpToLive takes the prepare live route.
            if (intent.hasExtra("from")) {
                fromType = intent.getIntExtra("from", 0);
            }
            if (intent.hasExtra("from_modify_user_activity")) {
                fromModifyUser = intent.getBooleanExtra("from_modify_user_activity", false);
            }
            if (intent.hasExtra("JUMP_TYPE")) {
                jumpType = intent.getStringExtra("JUMP_TYPE");
            }
            fromPrepareLive = intent.getBooleanExtra("PrepareLiveActivity", false);
            if (intent.hasExtra("no_skip")) {
                noSkip = intent.getBooleanExtra("no_skip", false);
            }
            if (intent.hasExtra("click_from_name")) {
                clickFromName = intent.getStringExtra("click_from_name");
            }
        }
        initView();
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. Type 40 is posted when RealNameSettingActivity's confirm
     * dialog is dismissed, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        // Skips events that arrive while this screen is already finishing, so exitPage does not
        // run a second time.
        if (isFinishing()) {
            return;
        }
        if (userBean.type == 40) {
            exitPage(false);
        }
    }

    @Override
    public void onRestart() {
        // Each lifecycle override marks its start with true before super and its end with false
        // after it.
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.realname.UnApplyRealNameActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
