/*
 * Activity that shows a notice dialog built from the msg and msgTitle intent extras, using
 * CustomDialogNew with positive and negative button texts. The OK callback logs notice_goset,
 * opens StartLiveNotificationActivity and dismisses the dialog, and the cancel callback logs
 * notice_later. Dismissing the dialog finishes the activity, so the screen lasts only as long as
 * its dialog. A new intent swaps in a fresh dialog without finishing.
 */
package com.bralefen.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.me.StartLiveNotificationActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

public class FocusPopupActivity extends BaseActivity {
    /**
     * Holds the most recently built dialog so that onNewIntent and onDestroy can dismiss it.
     */
    CustomDialogNew dialog;
    private String message;
    private String messageTitle;

    /**
     * A null intent shows nothing and leaves the field as it was. Any exception while building or
     * showing is caught and dropped; if it happens before the dismiss listener is attached,
     * nothing will finish the activity through the dialog.
     */
    private void showNoticeDialog(Intent intent) {
        if (intent != null) {
            try {
                this.message = intent.getStringExtra("msg");
                this.messageTitle = intent.getStringExtra("msgTitle");
                // The final local copy lets the OK callback dismiss this exact dialog even after
                // the field has been reassigned by a later intent.
                final CustomDialogNew noticeDialog = new CustomDialogNew(this);
                this.dialog = noticeDialog;
                this.dialog.setTitleText(this.messageTitle);
                this.dialog.setContentText(this.message);
                this.dialog.setFlag(true);
                this.dialog.setPositiveText(StringUtils.getString(R.string.cxm));
                this.dialog.setNegativeText(StringUtils.getString(R.string.cy6));
                this.dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void Trigger(Object obj) {
                    }

                    @Override
                    public void onClickCancel() {
                        EventAgentWrapper.onEvent(FocusPopupActivity.this, "notice_later");
                    }

                    @Override
                    public void onCLickOk() {
                        EventAgentWrapper.onEvent(FocusPopupActivity.this, "notice_goset");
                        FocusPopupActivity.this.startActivity(new Intent(FocusPopupActivity.this, StartLiveNotificationActivity.class));
                        noticeDialog.dismiss();
                    }
                });
                this.dialog.show();
                // Attached after show(), so any later dismiss of this dialog calls finish().
                this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FocusPopupActivity.this.finish();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end markers bracket onCreate, so building and showing the dialog falls
        // inside the traced span.
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        showNoticeDialog(getIntent());
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onCreate", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent closes the current dialog without finishing, then builds and shows a fresh
        // dialog from its own extras and replaces the dialog field.
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(null);
            this.dialog.dismiss();
        }
        // If this intent is null, no new dialog is built and the field still refers to the dialog
        // that was just dismissed.
        showNoticeDialog(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity
        // that owns it.
        this.dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.FocusPopupActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
