/*
 * Shows a full-screen block notice whose content comes from extras that launch() packs from a
 * UserBean's errmsg and JSON data. onCreate reads those extras and picks one of two modes. If both
 * room id and remaining time are non-empty it is the cancellation-restriction mode (isRepeal),
 * with its own layout and a fixed-ratio card. Otherwise errmsg is split on "#" into reason and
 * time, and an optional ext JSON can override the texts. initViews must run after setContentView,
 * and the screen can only be left through its buttons, which either finish it or log out via
 * exitToLogin.
 */
package com.bralefen.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.YouKeManager;
import com.bralefen.bean.chat.PushLiveForbiddenExtBean;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.repealcancelaccount.RepealLogoffActivity;
import com.bralefen.user.LoginManager;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封禁页面
 */
public class BannedActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeButton;
    private TextView reasonTextView;
    private TextView expireTextView;
    private Button actionButton;
    /**
     * Overwritten in onCreate by getStringExtra, which returns null when the extra is absent; the
     * split in onCreate then throws and the catch there leaves errReason and errTime null.
     */
    private String errMsg = "";//服务器返回的错误信息
    private String errReason, errTime;
    /**
     * Read from the intent but only written to the log in onCreate.
     */
    private boolean isAutoUnforbidden = false;
    private String userId = null;
    private String roomId = null;
    private String remainTime = null;
    private String reason = null;
    private String forbiddenExt;
    private PushLiveForbiddenExtBean forbiddenExtBean;
    /**
     * Set only in onCreate, when both roomId and remainTime are non-empty.
     */
    private boolean isRepeal; //判断是否属于封禁限制消息 false 为普通封禁 true 为注销
    /**
     * Taken from the "isFinish" extra, which launch always sets to true; it decides whether the
     * close button just finishes or logs out.
     */
    private boolean shouldFinish;
    private View cardView;
    private ImageView iconView;
    private TextView contentTextView;
    /**
     * Horizontal margin per side, in dp, used to size the card in cancellation mode; onCreate
     * lowers it to 32 before initViews reads it.
     */
    private int cardMarginDp = 40;


    /**
     * Fills the texts in layers: cancellation values, or prefixed errmsg parts, then ext-bean
     * values that override both texts and visibility.
     */
    private void initViews() {
        cardView = findViewById(R.id.bqz);
        closeButton = (ImageView) this.findViewById(R.id.a7r);
        closeButton.setOnClickListener(this);

        actionButton = (Button) this.findViewById(R.id.rl);
        actionButton.setOnClickListener(this);

        reasonTextView = findViewById(R.id.l1);
        if (isRepeal) {
            // In cancellation mode the raw reason and remain strings are shown without the prefix
            // labels used below.
            reasonTextView.setText(reason);
        } else if (!TextUtils.isEmpty(errReason)) {
            reasonTextView.setText(StringUtils.getString(R.string.by_) + errReason);
        } else {
            reasonTextView.setVisibility(View.GONE);
        }

        expireTextView = findViewById(R.id.l2);
        if (isRepeal) {
            expireTextView.setText(remainTime);
        } else if (!TextUtils.isEmpty(errTime)) {
            expireTextView.setText(StringUtils.getString(R.string.bye) + errTime);
        } else {
            expireTextView.setVisibility(View.GONE);
        }

        // Only a valid ext bean in normal mode applies; each field hides its view when empty, so
        // this can re-show a reason view hidden above, or hide the action button.
        if (!isRepeal && forbiddenExtBean != null && !forbiddenExtBean.isInValid()) {
            iconView = findViewById(R.id.b_j);
            // This id comes from another module's R class, and the null checks let the step run
            // against a layout that lacks either view.
            contentTextView = findViewById(com.bralefen.byteeffect.R.id.tv_content);
            if (iconView != null) {
                GlideImageLoader.Companion.getInstance().loadDefault(forbiddenExtBean.getIcon(), iconView);
            }
            if (contentTextView != null) {
                contentTextView.setVisibility(TextUtils.isEmpty(forbiddenExtBean.getReason()) ? View.GONE : View.VISIBLE);
                contentTextView.setText(forbiddenExtBean.getReason());
            }
            reasonTextView.setVisibility(TextUtils.isEmpty(forbiddenExtBean.getReason_sub()) ? View.GONE : View.VISIBLE);
            reasonTextView.setText(forbiddenExtBean.getReason_sub());
            expireTextView.setVisibility(TextUtils.isEmpty(forbiddenExtBean.getExpire()) ? View.GONE : View.VISIBLE);
            expireTextView.setText(forbiddenExtBean.getExpire());
            actionButton.setVisibility(TextUtils.isEmpty(forbiddenExtBean.getBtn_txt()) ? View.GONE : View.VISIBLE);
            actionButton.setText(forbiddenExtBean.getBtn_txt());
        }

        if (isRepeal) {
            // Example: on a 1080 px wide screen where dip2px(32) gives 96, width = 1080 - 192 =
            // 888 and height = (int) (888 * 1.3) = 1154.
            int width = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(cardMarginDp) * 2;
            int height = (int) (width * 1.3);
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            // With no existing params the computed height is not used and the card wraps its
            // content.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            cardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing on a null activity or bean. Missing JSON keys become empty strings, so rid or
     * remain left empty keeps the normal mode. Malformed JSON is ignored, leaving only isFinish
     * and errmsg in the intent.
     */
    public static void launch(Activity activity, UserBean errInfo) {
        if (activity == null || errInfo == null) return;
        Intent intent = new Intent(activity, BannedActivity.class);
        intent.putExtra("isFinish", true);
        intent.putExtra("errmsg", errInfo.errmsg);
        if (!TextUtils.isEmpty(errInfo.data)) {
            try {
                JSONObject jsonObject = new JSONObject(errInfo.data);
                boolean is_auto_unforbidden = jsonObject.optBoolean("is_auto_unforbidden", false);
                String userId = jsonObject.optString("userid", "");
                String roomId = jsonObject.optString("rid", "");
                String remainTime = jsonObject.optString("remain", "");
                String reason = jsonObject.optString("reason", "");
                String ext = jsonObject.optString("ext", "");
                intent.putExtra("is_auto_unforbidden", is_auto_unforbidden);
                intent.putExtra("userid", userId);
                intent.putExtra("rid", roomId);
                intent.putExtra("remain", remainTime);
                intent.putExtra("reason", reason);
                intent.putExtra("key_forbidden_ext", ext);
            } catch (JSONException ignore) {
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the page at BANNED_URL while this screen stays open underneath.
     */
    public void openH5Page() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.BANNED_URL);
        inner.setOption(false);
        inner.start();
    }

    /**
     * Logs out, re-inits push, then posts a type-2 UserBean carrying errMsg on the event bus. It
     * then goes to the guest exit or to the login screen, depending on whether the login entry is
     * enabled, and finishes this screen last.
     */
    public void exitToLogin() {
        UserHttpManager.getInstance().logout(0);
        PushInitManager.getInstance().initPush();
        UserBean userBean = new UserBean();
        userBean.type = 2;
        userBean.errmsg = errMsg;
        EventBusManager.getInstance().getBus().post(userBean);
        if (LoginManager.isLoginEntryEnabled()) {
            YouKeManager.getInstance().exitAccount(BannedActivity.this);
        } else {
            ActivityJumpUtils.jumpLoginActivity(BannedActivity.this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used when starting RepealLogoffActivity; only RESULT_OK
        // logs out, and any other result leaves this screen showing.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                exitToLogin();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl) {
            // In cancellation mode the action button opens RepealLogoffActivity with the room and
            // user ids and waits for its result; otherwise it opens the H5 page.
            if (isRepeal) {
                Intent intent = new Intent(this, RepealLogoffActivity.class);
                intent.putExtra("rid", roomId);
                intent.putExtra("uid", userId);
                startActivityForResult(intent, 1001);
            } else {
                openH5Page();
            }
        } else if (viewId == R.id.a7r) {
            // Started through launch this always just finishes; only a start without the
            // "isFinish" extra makes the close button log out.
            if (shouldFinish) {
                finish();
            } else {
                exitToLogin();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in parsing leaves the fields read so far and the rest at their defaults,
        // and the screen still opens.
        try {
            Intent intent = getIntent();
            shouldFinish = intent.getBooleanExtra("isFinish", false);
            errMsg = intent.getStringExtra("errmsg");
            isAutoUnforbidden = intent.getBooleanExtra("is_auto_unforbidden", false);
            userId = intent.getStringExtra("userid");
            roomId = intent.getStringExtra("rid");
            remainTime = intent.getStringExtra("remain");
            reason = intent.getStringExtra("reason");
            forbiddenExt = intent.getStringExtra("key_forbidden_ext");
            if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(remainTime)) {
                isRepeal = true;
            } else {
                LivingLog.log("BannedLog", "errReceivedMsg: " + errMsg);
                // Example: "abuse#3 days" gives reason "abuse" and time "3 days"; text without "#"
                // leaves both null, so initViews hides both views, and parts after a second "#"
                // are dropped.
                String[] temp = errMsg.split("#");// errmsg 格式: 原因#结束时间
                if (temp != null) {
                    if (temp.length > 1) {
                        errReason = temp[0];
                        errTime = temp[1];
                    }
                }
                LivingLog.log("BannedLog", "errmsg: " + errReason + ", errTime: " + errTime + "isAutoUnforbidden=" + isAutoUnforbidden + ", uid=" + userId);
            }
        } catch (Exception e) {
        }

        // The layout has to be chosen and the margin set before initViews, which looks up views in
        // that layout and reads cardMarginDp.
        if (isRepeal) {
            cardMarginDp = 32;
            setContentView(R.layout.pi);
        } else {
            setContentView(R.layout.mq);
            if (!TextUtils.isEmpty(forbiddenExt)) {
                forbiddenExtBean = new PushLiveForbiddenExtBean();
                forbiddenExtBean.parseJsonStr(forbiddenExt);
            }
        }

        // Together with the empty onBackPressed this leaves the buttons as the only way off the
        // screen.
        setSwipeBackEnabled(false);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 禁止返回
    }
}
