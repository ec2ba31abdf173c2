/*
 * Activity shown as a dialog that asks the user to confirm a parsed cipher received through an
 * intent extra. `launch` starts it at most once per 500 ms window. `initView` and `onNewIntent`
 * read the bean and bind the sharer's avatar and nickname and the confirm text. Cancel or back
 * reports result "0" and clears the clipboard. Confirm needs a network connection, posts two
 * EventBus events and opens the bean's schema with from_anhao=1 added. It then reports "1" and
 * clears the clipboard. Both buttons finish the activity.
 */
package com.bralefen.sharelink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.sharelink.bean.CipherParseBean;
import com.bralefen.sharelink.bean.CloseLoginBean;
import com.bralefen.sharelink.bean.SharelinkColseLinkBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareLinkCheckDialog extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Read from the intent extra and replaced on every new intent; while it is null, the buttons
     * only finish.
     */
    private CipherParseBean cipherBean;//暗号解析数据

    /**
     * Static uptime of the last accepted launch, shared by every caller of `launch`.
     */
    public static long lastLaunchTime;

    /**
     * Must run after setContentView, since it looks the views up in that layout.
     */
    private void initView() {
        avatarView = (ImageView) findViewById(R.id.b9r);
        nicknameView = (TextView) findViewById(R.id.dwx);
        contentView = (TextView) findViewById(R.id.dww);
        confirmButton = (Button) findViewById(R.id.vb);
        cancelButton = (Button) findViewById(R.id.v9);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one `launch` writes.
            cipherBean = intent.getParcelableExtra("ShareLinkCheckDialog_intent");
        }

        bindBean(cipherBean);
    }


    /**
     * Each value is bound only when present, so a missing or empty field leaves the layout's
     * default text or image in place.
     */
    private void bindBean(CipherParseBean intentCipherParseBean) {
        if (intentCipherParseBean != null) {
            if (intentCipherParseBean.share != null && avatarView != null) {
                if (!TextUtils.isEmpty(intentCipherParseBean.share.avatar)) {
                    LivingLog.debug("CihperParse", "intentCipherParseBean.sharer.avatar====" + intentCipherParseBean.share.avatar);
                    GlideImageLoader.Companion.getInstance().loadWithPlaceholder(intentCipherParseBean.share.avatar, avatarView, com.bralefen.byteeffect.R.drawable.head_default);
                }

                if (!TextUtils.isEmpty(intentCipherParseBean.share.nickname) && nicknameView != null) {
                    nicknameView.setText(intentCipherParseBean.share.nickname);
                }
            }


            // The confirm content and button text are bound only if both views were found.
            if (intentCipherParseBean.confirm != null && contentView != null && confirmButton != null) {
                if (!TextUtils.isEmpty(intentCipherParseBean.confirm.content)) {
                    contentView.setText(intentCipherParseBean.confirm.content);
                }

                if (!TextUtils.isEmpty(intentCipherParseBean.confirm.button_text)) {
                    confirmButton.setText(intentCipherParseBean.confirm.button_text);
                }
            }
        }
    }


    /**
     * Throttles repeated calls, for example: accepted at 1000 ms, a call at 1400 ms (diff 400) is
     * dropped, one at 1600 ms (diff 600) is accepted.
     */
    public static void launch(Activity activity, CipherParseBean roomBean) {
        long now = SystemClock.uptimeMillis();
        if (now - lastLaunchTime > 500) {
            // The timestamp is updated before the activity and bean checks, so a call rejected for
            // a null argument still starts a new 500 ms window.
            lastLaunchTime = now;
            if (activity != null && !activity.isFinishing() && roomBean != null) {
                Intent cboIntent = new Intent();
                cboIntent.putExtra("ShareLinkCheckDialog_intent", roomBean);
                cboIntent.setClass(activity, ShareLinkCheckDialog.class);
                activity.startActivity(cboIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai5);
        showSnakBar(false);
        // Runs after setContentView so the views exist when `initView` binds them.
        initView();
        LivingLog.debug("CihperParse", "onCreate");
    }


    @Override
    public void onBackPressed() {
        // Leaving with back is reported like cancel, with result "0".
        if (cipherBean != null) {
            ShareLinkManager.getInstance().reportCipherResult(cipherBean.cipher_id, "0");
            ShareLinkManager.getInstance().clearClipboard();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LivingLog.debug("CihperParse", "onNewIntent");
        // Stores the new intent so later getIntent calls see it. A missing extra sets cipherBean
        // to null, and the views keep their old content.
        setIntent(intent);
        if (intent != null) {
            cipherBean = intent.getParcelableExtra("ShareLinkCheckDialog_intent");
        }

        bindBean(cipherBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v9:
                if (cipherBean != null) {
                    ShareLinkManager.getInstance().reportCipherResult(cipherBean.cipher_id,"0");
                    ShareLinkManager.getInstance().clearClipboard();
                }
                finish();
                break;
            case R.id.vb:
                // Returns without finishing, so the dialog stays open and the user can retry once
                // connected.
                if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "请检查网络");
                    return;
                }
                // Without a schema, nothing is reported or opened; the dialog only finishes.
                if (cipherBean != null && !TextUtils.isEmpty(cipherBean.schema) ) {
                    LivingLog.debug("CihperParse", "暗号点击确定---11111");
                    // Both events are posted before navigation, so their subscribers react before
                    // the target page opens.
                    EventBusManager.getInstance().getEventBus().post(new CloseLoginBean());//发送通知，关闭登录
                    EventBusManager.getInstance().getEventBus().post(new SharelinkColseLinkBean());
                    LivingLog.debug("EventBus-CihperParse", "111111");
                    Map<String, String> map = new HashMap<>();
                    map.put("from_anhao", "1");
                    String schema = JumpUtils.H5Inner.appendQueryParams(cipherBean.schema, map);
                    LivingLog.debug("CihperParse", "暗号点击确定---schema==" + schema);
                    JumpUtils.H5Inner.create(schema).start(ShareLinkCheckDialog.this);
                    // Result "1" is reported only after the jump has been started.
                    ShareLinkManager.getInstance().reportCipherResult(cipherBean.cipher_id,"1");
                    ShareLinkManager.getInstance().clearClipboard();

                }
                // Runs after a successful jump and also when there was no bean or schema.
                finish();
                break;
        }
    }

}
