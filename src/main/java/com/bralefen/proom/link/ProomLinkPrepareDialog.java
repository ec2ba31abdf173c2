/*
 * A bottom dialog that lets the user choose how to start a link. There is a primary action and,
 * outside single mode, a secondary action, and each reports a cost flag to a LinkPrepareListener.
 * Every show() opens in the loading state. The caller then moves it to idle with showIdle, which
 * shows the action buttons, or to a cancelable status with showCancelable. Either action click
 * first checks for a pending download and for publishing. It then shows loading and hands the
 * listener a ProomLinkInterface whose cancel() dismisses this dialog.
 */
package com.bralefen.proom.link;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.proom.ProomLinkInterface;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.video.utils.VideoUtil;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.widgets.LianMaiInviteDialog;

public class ProomLinkPrepareDialog extends Dialog {

    private View infoView;
    private ImageView statusIcon;
    private TextView statusText;

    private ProgressBar progressBar;
    private View bottomBar;
    private Button primaryButton;
    private Button secondaryButton;
    private Button cancelButton;
    /**
     * Set by showCancelable and cleared by showIdle. The cancel button reaches the listener only
     * while this is true.
     */
    private boolean isCancelable;
    private boolean isHost;

    private LinkPrepareListener listener;

    /**
     * Passed to the listener on each action so the listener can close this dialog later through
     * cancel().
     */
    private ProomLinkInterface linkInterface = new ProomLinkInterface() {
        @Override
        public void cancel() {
            dismiss();
        }

    };

    public ProomLinkPrepareDialog(@NonNull Context context, boolean costEnable, boolean surplusEnable,
                                  boolean host, boolean singleMode) {
        super(context, R.style.g2);
        // The content view must be set before bindViews, because findViewById looks up views in
        // it.
        setContentView(R.layout.a4p);
        bindViews(context);

        isHost = host;

        // updateButtons runs after bindViews because it changes the bound buttons.
        updateButtons(singleMode);

        // costEnable controls the secondary (cost) button and surplusEnable the primary button. In
        // single mode the secondary button is hidden whatever its enabled state.
        secondaryButton.setEnabled(costEnable);
        primaryButton.setEnabled(surplusEnable);
    }

    private void updateButtons(boolean singleMode) {
        if (singleMode) {
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setBackgroundResource(R.drawable.a3y);
            primaryButton.setText(R.string.b1e);
        } else {
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setBackgroundResource(R.drawable.a3z);
            primaryButton.setText(R.string.b1i);
        }
    }

    private void bindViews(Context context) {
        infoView = findViewById(R.id.byj);
        statusIcon = findViewById(R.id.bbq);
        statusText = findViewById(R.id.emr);
        progressBar = findViewById(R.id.byf);
        primaryButton = findViewById(R.id.rp);
        secondaryButton = findViewById(R.id.rq);
        bottomBar = findViewById(R.id.rr);
        cancelButton = findViewById(R.id.rs);

        primaryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // While the link files still need downloading, the download dialog
                            // opens, the click ends and this dialog stays open. If the check
                            // throws, the error is printed and the click goes on.
                            if (LianMaiInviteDialog.showDownloadDialog(getContext(), null)) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // While VideoUtil reports publishing, the tip is shown and the dialog
                        // closes without any call to the listener.
                        boolean publishing = VideoUtil.isPublishing();
                        if (publishing) {
                            VideoUtil.showPublishingTip(getContext());
                            dismiss();
                            return;
                        }
                        // With no listener set, the click changes nothing on screen.
                        if (listener != null) {
                            showLoading();
                            listener.onPrepareAction(false, isHost, linkInterface);
                        }
                    }
                }
        );

        // Runs the same checks as the primary button; only the cost flag it reports is true.
        secondaryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (LianMaiInviteDialog.showDownloadDialog(getContext(), null)) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        boolean publishing = VideoUtil.isPublishing();
                        if (publishing) {
                            VideoUtil.showPublishingTip(getContext());
                            dismiss();
                            return;
                        }
                        if (listener != null) {
                            showLoading();
                            listener.onPrepareAction(true, isHost, linkInterface);
                        }
                    }
                }
        );

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isCancelable && listener != null) {
                            listener.onCancel();
                        }
                    }
                }
        );

    }

    /**
     * Hides the status, the action bar and the cancel button so that only the progress bar shows.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
    }

    public void setListener(LinkPrepareListener l) {
        listener = l;
    }

    /**
     * An empty or null status falls back to the default string b5f.
     */
    public void showCancelable(String status) {
        isCancelable = true;
        progressBar.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.bq8);
        if (TextUtils.isEmpty(status)) {
            statusText.setText(R.string.b5f);
        } else {
            statusText.setText(status);
        }
        bottomBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null status falls back to b5d. This state does not change the cancel button's
     * visibility.
     */
    public void showIdle(String status) {
        isCancelable = false;
        progressBar.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.bq6);
        if (TextUtils.isEmpty(status)) {
            statusText.setText(R.string.b5d);
        } else {
            statusText.setText(status);
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the window a bottom sheet 280dp tall that fills the screen width.
        params.height = DisplayUtils.dip2px(280f);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        // Every show() resets the dialog to loading, whichever state it was left in before.
        showLoading();
    }

    public interface LinkPrepareListener {
        /**
         * isCost is false from the primary button and true from the secondary one. isHost is the
         * value given to the constructor.
         */
        void onPrepareAction(boolean isCost, boolean isHost, ProomLinkInterface linkInterface);

        void onCancel();
    }

}
