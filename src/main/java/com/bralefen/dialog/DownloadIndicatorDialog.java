package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;

import com.bralefen.detail.view.DownloadIndicator;
import com.bralefen.dynamicloader.DynamicLoadListener;

/**
 * Asks for the dynamic files a feature needs and shows their download on a DownloadIndicator.
 * Showing it starts the download; a success closes it and tells the listener; a failure tells
 * the listener and leaves it open, a tap on the bar trying again.
 */
public class DownloadIndicatorDialog extends Dialog {

    /** Hears how the download ended; each side is optional. */
    public interface DownloadListener {
        default void onSuccess() {
        }

        default void onFailed(DynamicLoadListener.CompleteType type) {
        }
    }

    private final DownloadIndicator indicator;
    private final DownloadListener listener;

    public DownloadIndicatorDialog(Context context, DownloadListener listener, String[] files) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        int pad = (int) (24 * density);
        root.setPadding(pad, pad, pad, pad);
        indicator = new DownloadIndicator(context);
        indicator.setFiles(files);
        root.addView(indicator, new FrameLayout.LayoutParams((int) (240 * density), (int) (44 * density)));
        setContentView(root);
        indicator.setDownloadListener(new DownloadListener() {
            @Override
            public void onSuccess() {
                dismiss();
                if (DownloadIndicatorDialog.this.listener != null) {
                    DownloadIndicatorDialog.this.listener.onSuccess();
                }
            }

            @Override
            public void onFailed(DynamicLoadListener.CompleteType type) {
                if (DownloadIndicatorDialog.this.listener != null) {
                    DownloadIndicatorDialog.this.listener.onFailed(type);
                }
            }
        });
        indicator.setOnClickListener(v -> {
            if (indicator.getState() == DownloadIndicator.STATE_FAILED) {
                indicator.startLoad();
            }
        });
    }

    public void setStateDelegate(DownloadIndicator.StateDelegate delegate) {
        indicator.setStateDelegate(delegate);
    }

    @Override
    public void show() {
        super.show();
        indicator.startLoad();
    }
}
