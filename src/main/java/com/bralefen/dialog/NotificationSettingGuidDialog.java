package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bralefen.manager.NotificationGuideManager;
import com.kailintv.xiaotuailiao.R;

/**
 * Asks the user to turn the app's notifications on: a header, a title, the rewards for doing it
 * (when data carries them) and a tip; the button goes to the system's settings (onGoSetting), the
 * cross closes it (onClose). isChecked tells whether the live-start reminder is on; the caller words the
 * header for it.
 */
public class NotificationSettingGuidDialog extends Dialog {

    /** What the caller hears from the dialog. */
    public interface DismissListener {
        void onClose();

        void onGoSetting();
    }

    private DismissListener listener;
    private final TextView headView;
    private final TextView titleView;
    private final TextView tipsView;

    public NotificationSettingGuidDialog(Context context, NotificationGuideManager.NotificationSettingData data) {
        this(context, data, true);
    }

    public NotificationSettingGuidDialog(Context context, NotificationGuideManager.NotificationSettingData data, boolean isChecked) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_dialog_notification_guide);
        headView = findViewById(R.id.ui_notify_head);
        titleView = findViewById(R.id.ui_notify_title);
        tipsView = findViewById(R.id.ui_notify_tips);
        findViewById(R.id.ui_notify_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            } else {
                dismiss();
            }
        });
        findViewById(R.id.ui_notify_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.onGoSetting();
            } else {
                dismiss();
            }
        });
        NotificationSettingAwardDialog.bindRewards(findViewById(R.id.ui_notify_rewards), data);
        titleView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public void setHeadText(String text) {
        headView.setText(text);
    }

    public void setTitleText(String text) {
        setText(titleView, text);
    }

    public void setTipsText(String text) {
        setText(tipsView, text);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
