/*
 * Edits a club's announcement text and saves it to the server. `start` launches the screen for a
 * result with a club id and the current text, which `initView` puts into the edit field. The
 * confirm button runs `validateAndSubmit`, which checks length, emptiness and connectivity before
 * `submitAnnounce` sends the request. On a zero `errno` the new text is returned to the caller,
 * the screen finishes and a refresh event is posted.
 */
package com.bralefen.knight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bralefen.env.AppEnvLite;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.activities.KnightGroupBaseActivity;
import com.bralefen.knightgroup.bean.event.RefreshKnightGroupBelongsChangeBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;
import com.qihoo.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * 骑士团设置团宣言
 */
public class KnightGroupSetttingsSetAnnouceActivity extends KnightGroupBaseActivity{
    private static final String logTag = KnightGroupSetttingsSetAnnouceActivity.class.getSimpleName();

    private String clubId;
    /**
     * Text passed in by the caller, shown in the field at start. It is null when the extra is
     * absent.
     */
    private String announceText;

    private EditText announceEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.ct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            clubId = intent.getStringExtra("clubId");
            announceText = intent.getStringExtra("announceText");
        }

        // Called after the extras are read because `initView` needs `announceText` to fill the
        // field.
        initView();
    }

    private void initView(){
        topBar.titleView.setText(R.string.amb);
        topBar.rightImageButton.setVisibility(View.GONE);
        topBar.rightButton.setVisibility(View.VISIBLE);
        topBar.rightButton.setText("确定");
        announceEdit = (EditText) findViewById(R.id.eaj);
        topBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        // When `announceText` is null, `length()` throws. The catch only logs it and the field
        // stays empty.
        try {
            announceEdit.setText(announceText);
            announceEdit.setSelection(announceText.length()); //将光标置于文字末尾
        }catch (Exception e){
            Log.d(logTag, e.getLocalizedMessage());
        }
    }

    /**
     * Checks connectivity again, so it returns with a toast if the network dropped after
     * validation.
     */
    private void submitAnnounce(final String clubId, final String announceText) {
        if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }

        final ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean in) {
                LivingLog.debug(logTag, String.format("msg:%s", msg));
                ToastUtils.showToast(KnightGroupSetttingsSetAnnouceActivity.this, msg);
            }

            @Override
            public void onResponse(BaseBean out) {
                // Only a non-null response with `errno` 0 counts as saved. The submitted text goes
                // back to the caller under "announceText".
                if (out != null && out.errno == 0){
                    Intent intent = new Intent();
                    intent.putExtra("announceText", announceText);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    EventBusManager.getInstance().getEventBus().post(new RefreshKnightGroupBelongsChangeBean());
                }

                // Runs for every response, so the server's "toast" text appears on success and on
                // failure. A null `out` throws inside the try and is only logged.
                try {
                    JSONObject data = new JSONObject(out.data);
                    String toast = data.optString("toast");
                    ToastUtils.showToast(KnightGroupSetttingsSetAnnouceActivity.this, toast);
                } catch (Exception e) {
                    LivingLog.error(logTag, e.getLocalizedMessage());
                }
            }

            @Override
            public void onAsyncResponse(BaseBean out) {

            }

        };

        // Unlike the join-condition screen, this call is not wrapped in a try, so an exception
        // here propagates.
        NetManagerUtils.setAnnounce(clubId, announceText, listener);

    }

    private void validateAndSubmit(){
        String announceText = announceEdit.getText().toString();
        // Length counts UTF-16 chars, so 13 characters are rejected and 12 are accepted. The
        // length check runs before the empty check.
        if (announceText.length() > 12){
            ToastUtils.showToast(this, "团宣言不超过12个字");
            return;
        }
        // An empty field is rejected after the length check, so saving an empty announcement is
        // not possible.
        if (TextUtils.isEmpty(announceText)){
            ToastUtils.showToast(this, "提交名称不符合规定哦～");
            return;
        }

        if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }

        submitAnnounce(clubId, announceText);
    }

    /**
     * Does nothing when the caller is finishing. The saved text comes back in the result intent
     * for `requestCode`.
     */
    public static void start(Activity activity, int requestCode, String clubId, String announceText){
        if (Utils.isActivityFinishing(activity))
            return;
        Intent intent = new Intent(activity, KnightGroupSetttingsSetAnnouceActivity.class);
        intent.putExtra("clubId", clubId);
        intent.putExtra("announceText", announceText);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
