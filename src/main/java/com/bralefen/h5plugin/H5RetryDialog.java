package com.bralefen.h5plugin;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Says that a plug-in web page failed to load and offers to load it again. */
public class H5RetryDialog extends Dialog {

    private H5RetryListener listener;
    private String url;

    public H5RetryDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("页面加载失败");
        Button retry = new Button(context);
        retry.setText("重试");
        retry.setOnClickListener(v -> {
            dismiss();
            if (listener != null && !TextUtils.isEmpty(url)) {
                listener.onRetry(url);
            }
        });
        content.addView(message);
        content.addView(retry);
        setContentView(content);
    }

    /** Whether the dialog already shows for this url. */
    public boolean isShowingFor(String url) {
        return isShowing() && TextUtils.equals(this.url, url);
    }

    /** Who loads the page again. */
    public void setRetryListener(H5RetryListener listener) {
        this.listener = listener;
    }

    /** The page that failed. */
    public void setUrl(String url) {
        this.url = url;
    }
}
