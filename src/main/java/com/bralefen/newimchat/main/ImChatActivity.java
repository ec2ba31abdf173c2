/*
 * Hosts a chat screen whose ImChatView is chosen by the "showType" intent extra and driven by the
 * activity lifecycle. onCreate stops early in child mode. Otherwise it requests permissions and
 * builds the view once they are granted, or after base initialization when denial is tolerated.
 * initDataAndView builds the view for types 0 and 1 from an anchor parcelable and for types 2 to 4
 * from receiver uid and name, then wires click listeners and starts it. Later callbacks forward to
 * the view: resume, pausing of input and animations, stop, and release with gift pausing on
 * destroy.
 */
package com.bralefen.newimchat.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView;
import com.bralefen.imchat.ui.onclicklistener.ChatClickListerner;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.newimchat.giftentrance.ImChatGiftEntranceManager;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchatkit.R;

import java.lang.reflect.Field;

@Route(path = "/activity/imchatactivity")
public class ImChatActivity extends BaseFragmentActivity {

    /**
     * Holds the last intent's type; it is -1 when the extra is missing, which builds no view.
     */
    private int showType = 0;
    private ImChatView imChatView;

    /**
     * Never changed here, so each view is built with chat mode 0.
     */
    private int chatMode = 0;

    private AuchorBean anchorBean;
    /**
     * Set only for types 2 to 4 and kept across later intents; onStart passes it to markChatRead
     * even when it is still null.
     */
    private String receiverUid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ImChatGiftEntranceManager.getInstance().register2();
        if (PreferenceManagerLite.isChildModeEnabled()) {
            // Posting runs the toast and finish after onCreate returns; the early return skips the
            // permission request and view setup.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showToastRes(ImChatActivity.this.getApplicationContext(), R.string.childmode_unsupport_this_tip);
                    finish();
                }
            });
            // Closes the trace on the early-exit path as well, so every onCreate trace is paired.
            ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onCreate", false);
            return;
        }

        activityIndex = SnackBarBaseFragmentActivity.ACTIVITY_INDEX_IMCHAT_ACTIVITY;
        new PermissionManager().requestInitial(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onFail() {
                // On denial the config decides: finish, or initialize the application base and
                // continue exactly as if permissions were granted.
                if (PrivacyConfig.DEFAULT.getShowH5WhenDenyPhonePermission()) {
                    finish();
                } else {
                    BaseApplication.getInstance().initBaseApplication();
                    onSuccess();
                }
            }

            @Override
            public void onSuccess() {
                initDataAndView(ImChatActivity.this.getIntent());
            }
        });
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onCreate", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The old view is released before the new one is built, as release clears the shared
            // listeners that the new view sets; only types 0 to 4 build a new view.
            int newShowType = intent.getIntExtra("showType", -1);
            if (imChatView != null && newShowType >= 0 && newShowType <= 4) {
                imChatView.stop();
                imChatView.release();
                imChatView.pauseGifts();
            }
            initDataAndView(intent);
        }
    }

    /**
     * Any showType outside 0 to 4 leaves imChatView untouched. On first creation it is null, so
     * the activity finishes. On a new intent the previous view is kept, wired and started again.
     */
    private void initDataAndView(Intent intent) {
        boolean autoVoice = false;
        if (intent != null) {

            showType = intent.getIntExtra("showType", -1);
            autoVoice = intent.getBooleanExtra("voice", false);
            LogManagerLite.getInstance().d("IM::ImChatActivity--initDataAndView--showType:" + showType);
            switch (showType) {
                case 0:
                    anchorBean = intent.getParcelableExtra("mAuchorBean");
                    // Types 0 and 1 differ only in the showType passed on; the remaining
                    // constructor arguments are the same fixed values for all five types.
                    imChatView = new ImChatView(showType, anchorBean, this, chatMode, false, false, 0, 10, 0);

                    break;
                case 1:
                    anchorBean = intent.getParcelableExtra("mAuchorBean");
                    imChatView = new ImChatView(showType, anchorBean, this, chatMode, false, false, 0, 10, 0);
                    break;
                case 2:
                    receiverUid = intent.getStringExtra("receiverUid");
                    String receiverName = intent.getStringExtra("receiverName");
                    imChatView = new ImChatView(showType, receiverUid, receiverName, this, chatMode, false, false, 0, 10, 0);
                    break;
                case 3:
                    receiverUid = intent.getStringExtra("receiverUid");
                    receiverName = intent.getStringExtra("receiverName");
                    imChatView = new ImChatView(showType, receiverUid, receiverName, this, chatMode, false, false, 0, 10, 0);
                    break;
                case 4:
                    receiverUid = intent.getStringExtra("receiverUid");
                    receiverName = intent.getStringExtra("receiverName");
                    imChatView = new ImChatView(showType, receiverUid, receiverName, this, chatMode, false, false, 0, 10, 0);
                    break;
            }
            if (imChatView != null) {
                String from = intent.getStringExtra("from");
                // Close mode is on only when "from" is exactly "BossClub"; a missing extra
                // compares as false.
                boolean isCloseFrom = TextUtils.equals("BossClub", from);
                imChatView.setCloseMode(isCloseFrom);
            }
            LogManagerLite.getInstance().d("IM::ImChatActivity--initDataAndView--receiverUid:" + receiverUid + ",mAuchorBean:" + anchorBean);

        } else {
            finish();
        }
        if (imChatView != null) {
            imChatView.autoClickVoice(autoVoice);
            // Each call replaces the whole content with the new view's root, so a new intent swaps
            // the screen.
            setContentView(imChatView.getRootView());
            imChatView.setChatClickListener(new ChatClickListerner() {
                @Override
                public void onChatClick(int type) {
                    // Only click type 1 closes the screen; other types are ignored here.
                    if (type == 1) {
                        finish();
                    }
                }
            });
            if (imChatView != null) {
                imChatView.start();
            }
            imChatView.setCloudControlListener(new CloudControlBlockView.OnCloudControlBlockListener() {
                @Override
                public void onBtnClick() {
                    // The listener detaches itself from the view before finishing.
                    if (imChatView != null) {
                        imChatView.setCloudControlListener(null);
                    }
                    finish();
                }
            });
            imChatView.onHidden();
        } else {
            finish();
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onRestart", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onResume", true);
        // The user data is refreshed and the view resumed before the superclass resumes.
        if (null != imChatView) {
            imChatView.refreshUser();
            imChatView.resume();
        }
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onResume", false);
    }


    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onStart", true);
        super.onStart();
        // Runs on every start, so the chat is marked read each time the screen becomes visible
        // again.
        MessageUtils.markChatRead(receiverUid);
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onStart", false);

    }

    @Override
    protected void onPause() {
        // On each pause, pending input is handled first and animations are paused after it.
        if (imChatView != null) {
            imChatView.sendInputOrRetract();
        }
        if (imChatView != null) {
            imChatView.pauseAnimations();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (imChatView != null) {
            imChatView.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (imChatView != null) {
            // Uses the same release-then-pause order as the teardown in onNewIntent; the clipboard
            // field is cleared last, before the superclass.
            imChatView.release();
            imChatView.pauseGifts();
        }
        clearClipboardContext(this);
        super.onDestroy();
    }

    // Samsung's clipboard manager keeps a reference to the activity context; clear it to avoid a leak
    private void clearClipboardContext(Activity context) {
        // Applies only from API 23, where getSystemService(Class) exists, and only when the
        // manufacturer string is exactly lowercase "samsung". Any reflection failure, including a
        // missing class or field, is logged and onDestroy goes on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Build.MANUFACTURER.equals("samsung")) {
                final Class<?> c = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                final Object o = context.getSystemService(c);
                final Field mContext = o.getClass().getDeclaredField("mContext");
                mContext.setAccessible(true);
                mContext.set(o, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getShowSnackBarByScene(int activityIndex) {
        // Tests bit 1 of the index: 6 (binary 110) gives 2 and shows the snack bar, while 5
        // (binary 101) gives 0 and does not.
        int location = activityIndex & 2;
        if (location == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowSnackBarByServer() {
        // Server-side snack bar display is allowed unconditionally for this screen.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.newimchat.main.ImChatActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while finishing. With a view present they close the screen only
        // when the keyboard is hidden, so a press with the keyboard shown does nothing here.
        if (!isFinishing()) {
            if (imChatView != null) {
                if (!imChatView.isKeyboardVisible()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }

    }
}
