package com.bralefen.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The upgrade prompts and the download's progress box: the layout the caller gives, with the release's note,
 * version, date and the share of users on it written into it where the layout has a place for them.
 */
public class UpgradeDialog extends Dialog {

    public interface DismissListener {
        void onDismiss(Object key);
    }

    private DismissListener dismissListener;

    public UpgradeDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
    }

    public void setMessage(String message) {
        setText(com.kailintv.xiaotuailiao.R.id.tv_upgrade_message, message);
    }

    /** The release's date (seconds); none when the answer gives none. */
    public void setAddTime(long addTime) {
        setText(com.kailintv.xiaotuailiao.R.id.tv_upgrade_time, addTime <= 0 ? null
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(addTime * 1000L)));
    }

    public void setVersionName(String versionName) {
        setText(com.kailintv.xiaotuailiao.R.id.tv_upgrade_version, TextUtils.isEmpty(versionName) ? null : "V" + versionName);
    }

    public void setUserRatio(String userRatio) {
        setText(com.kailintv.xiaotuailiao.R.id.tv_upgrade_ratio, userRatio);
    }

    /** Told, besides the usual dismiss listener, when the dialog goes away; the key is the dialog. */
    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
