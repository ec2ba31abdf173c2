/*
 * Shows one stored student-mode flag, read and written through UserUtils, as a toggle icon.
 * initViews paints the icon from the flag and registers the click handler. onClick turns the flag
 * off at once, but turning it on goes through a confirmation dialog whose OK sets the flag,
 * returns RESULT_OK and closes the screen. Each time the activity stops, onStop sends the current
 * flag and the device's hour offset to the server through UserNetHelper.saveSettings.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class StudentSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TopBarView topBar;
    /**
     * Built on first use in showExitDialog and reused on later taps, so its texts and
     * outside-touch setting are applied only once.
     */
    private CustomDialogNew exitDialog;
    private ImageView studentToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The paired trace calls bracket super.onCreate and the view setup, so the agent records
        // when creation starts and when it ends.
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff);
        initViews();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onCreate", false);
    }

    @Override
    public void onStop() {
        // This runs on every stop, whether or not the flag changed, so the server gets the current
        // value each time the user leaves or backgrounds this screen.
        Map<String, String> settings = new HashMap<>();
        if (UserUtils.isOptionStudent()) {
            settings.put("option_student", "Y");
        } else {
            settings.put("option_student", "N");
        }
        // The offset is given in whole hours from the standard (non-daylight) offset, with a
        // forced sign, and integer division truncates toward zero: 28800000 ms gives 28800 s, then
        // 480 min, then 8, sent as "+8"; -18000000 gives "-5"; 19800000 gives 330 min and
        // truncates to "+5".
        settings.put("timezone", String.format("%+d", (TimeZone.getDefault().getRawOffset() / 1000) / 60 /
                60));
        UserNetHelper.saveSettings(settings);
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    //点击学生模式事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.e0_:
                // The stored flag, not the icon, picks the branch: switching off needs no
                // confirmation and repaints in place, while switching on happens only if the
                // dialog's OK is pressed.
                if (UserUtils.isOptionStudent()) {
                    UserUtils.setOptionStudent(false);
                    studentToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                } else {
                    showExitDialog();
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        topBar = findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBar.titleView.setText(StringUtils.getString(R.string.bl7));
        studentToggle = findViewById(R.id.e0_);
        // The icon is painted from the stored flag each time the view is built, so it matches the
        // flag after recreation.
        boolean status = UserUtils.isOptionStudent();
        if (status) {
            studentToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            studentToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        studentToggle.setOnClickListener(this);
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CustomDialogNew(this);
            exitDialog.setContent(StringUtils.getString(R.string.ac9));
            exitDialog.setCancelText(StringUtils.getString(com.qihoo.qchatkit.R.string.cancel));
            exitDialog.setOkText(StringUtils.getString(R.string.bl8));
            exitDialog.setCanceledOnTouchOutside(false);
        }
        exitDialog.show();
        // The listener is set after show() on every call and replaces the previous one; cancel
        // leaves the flag off.
        exitDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // The icon is not repainted because the activity finishes right after, and
                // RESULT_OK tells the caller the mode was turned on.
                UserUtils.setOptionStudent(true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void Trigger(Object obj) {

            }
        });
    }

}
