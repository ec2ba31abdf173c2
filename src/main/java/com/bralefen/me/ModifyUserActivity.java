/*
 * Lays out the profile editor and gives each row its own edit path: the avatar row opens a photo
 * chooser asking for a square crop, the nickname row a separate activity, signature and gender
 * local dialogs, and tags their own screen. Text edits go through sendProfile as a one-key JSON to
 * modifyUser; an avatar file is uploaded first, and its first URL is then sent to
 * modifyUserAvatar. Nothing is redrawn when sending: bindProfile reruns only on a successful
 * UserBean from the bus or an OK nickname result. The activity stays on the bus from onCreate to
 * onDestroy.
 */
package com.bralefen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.picwall.PicWallFragment;
import com.bralefen.profile.views.InputTextDialog;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.SetNickNameActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Editing one's profile: the picture wall, the avatar (picked or shot, cropped, uploaded),
 * nickname, signature, gender and tags. Each change is sent as the profile's JSON and shown once
 * the server takes it (UserBean 6, avatar 36).
 */
public class ModifyUserActivity extends BaseFragmentActivity {

    /**
     * Request codes that let onActivityResult tell the two child activities apart; they must
     * differ.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_NICKNAME = 2;

    /**
     * One uploader per activity instance, reused for every avatar upload.
     */
    private final UploadS3Manager uploadManager = new UploadS3Manager();
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView signatureView;
    private TextView genderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_modify_user_activity);
        TopBarView topBar = findViewById(R.id.modify_user_top_bar);
        topBar.titleView.setText(R.string.user_modify_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        avatarView = findViewById(R.id.modify_user_avatar);
        nicknameView = findViewById(R.id.modify_user_nickname);
        signatureView = findViewById(R.id.modify_user_signature);
        genderView = findViewById(R.id.modify_user_gender);
        // The extras ask the chooser for a crop with aspect 1:1, so the avatar comes back square;
        // the cropped path is read from its "file" extra in onActivityResult.
        findViewById(R.id.modify_user_avatar_row).setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityPhotoSourceChoose.class);
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            startActivityForResult(intent, REQUEST_AVATAR);
        });
        nicknameView.setOnClickListener(v -> startActivityForResult(new Intent(this, SetNickNameActivity.class), REQUEST_NICKNAME));
        signatureView.setOnClickListener(v -> editSignature());
        genderView.setOnClickListener(v -> chooseGender());
        findViewById(R.id.modify_user_tags).setOnClickListener(v -> SetMakingsTagsActivity.start(this, UserUtilsLite.getUserId()));
        // Only on a first creation: after a recreation the fragment manager restores the wall
        // fragment itself, and adding it again would stack a second one. Without wall details, no
        // wall is shown.
        if (savedInstanceState == null && UserUtils.getPicWallDetail() != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.modify_user_pic_wall, PicWallFragment.newInstance(new ArrayList<>(UserUtils.getPicWallDetail()), false, false))
                    .commit();
        }
        // Registered before bindProfile so replies are caught; the unregister in onDestroy must
        // match it.
        EventBusManager.getInstance().getBus().register(this);
        bindProfile();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getBus().unregister(this);
        super.onDestroy();
    }

    private void bindProfile() {
        GlideImageLoader.Companion.getInstance().loadDefault(UserUtilsLite.getAvatar(), avatarView);
        nicknameView.setText(getString(R.string.user_modify_nickname, UserUtilsLite.getNickname()));
        // A null signature is passed as an empty string so the formatted text does not read
        // "null".
        signatureView.setText(getString(R.string.user_modify_signature, UserUtilsLite.getSignature() == null ? "" : UserUtilsLite.getSignature()));
        genderView.setText(getString(R.string.user_modify_gender,
                getString(UserUtilsLite.isMale() ? R.string.user_gender_male : R.string.user_gender_female)));
    }

    /**
     * Any JSON error is swallowed, so nothing is sent and nothing is shown. No callback is passed;
     * the views change only through onEventMainThread or a nickname result.
     */
    private void sendProfile(String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            UserNetHelper.modifyUser(json.toString(), null);
        } catch (Exception ignored) {
        }
    }

    private void editSignature() {
        InputTextDialog dialog = InputTextDialog.Companion.create(this, UserUtilsLite.getSignature());
        dialog.setCallback(new InputTextDialog.EditTextCallback() {
            @Override
            public void onConfirm(String text, InputTextDialog d) {
                // A null text is sent as an empty string; the dialog closes after the send is
                // queued either way.
                sendProfile("signature", text == null ? "" : text);
                d.dismiss();
            }

            @Override
            public void onCancel(InputTextDialog d) {
                d.dismiss();
            }
        });
        dialog.show();
    }

    private void chooseGender() {
        // Index 0 is male and 1 female, matching the order of items, so which maps directly to M
        // or F.
        String[] items = {getString(R.string.user_gender_male), getString(R.string.user_gender_female)};
        new AlertDialog.Builder(this)
                .setItems(items, (d, which) -> sendProfile("gender", which == 0 ? "M" : "F"))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both requests.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_NICKNAME) {
            bindProfile();
        } else if (requestCode == REQUEST_AVATAR && data != null && !TextUtils.isEmpty(data.getStringExtra("file"))) {
            uploadAvatar(new File(data.getStringExtra("file")));
        }
    }

    private void uploadAvatar(File file) {
        uploadManager.uploadFile(file, new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onFailed(int code, int errno, String msg, String extra) {
                // The toast is posted through runOnUiThread so it is shown on the UI thread
                // whatever thread reports the failure.
                runOnUiThread(() -> ToastUtils.showToast(ModifyUserActivity.this, getString(R.string.user_modify_upload_failed)));
            }

            @Override
            public void onProgress(long sofar, long total) {
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                // A missing task or an empty URL list ends the flow with no message; otherwise
                // only the first URL becomes the avatar.
                if (task == null || task.getUrls() == null || task.getUrls().isEmpty()) return;
                try {
                    JSONObject json = new JSONObject();
                    json.put("avatar", task.getUrls().get(0));
                    UserNetHelper.modifyUserAvatar(json.toString(), null);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** Profile edits answered by the server: 6 texts, 36 avatar. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Other UserBean types on the shared bus are ignored here.
        if (bean.type != 6 && bean.type != 36) return;
        // errno 0 means the server took the change, so the views are reread from UserUtilsLite;
        // otherwise the server's message is shown, or nothing if it is empty.
        if (bean.errno == 0) {
            bindProfile();
        } else if (!TextUtils.isEmpty(bean.errmsg)) {
            ToastUtils.showToast(this, bean.errmsg);
        }
    }
}
