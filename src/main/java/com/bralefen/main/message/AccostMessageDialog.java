/*
 * Shows the same contact list as a full-size dialog by wrapping an AccostMessageView built with
 * the caller's display mode, scene type and full-screen flag. The view's close button and both
 * header action buttons dismiss the dialog. Each show registers the view on the event bus and
 * reloads contacts, and dismiss unregisters it, so registration lasts only while the dialog is up.
 */
package com.bralefen.main.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.qchatkit.R;

public class AccostMessageDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private AccostMessageView messageView;
    public boolean isFullScreen = false;
    private int displayMode = 0;
    private int sceneType = 1;


    public AccostMessageDialog(FragmentActivity activity, int displayMode, int sceneType, boolean isFullScreen) {
        super(activity, R.style.UserMiniDialog);
        this.displayMode = displayMode;
        this.isFullScreen = isFullScreen;
        this.sceneType = sceneType;
        // Runs after the fields are set, because the view is built from them.
        initContent(activity);

    }

    private void initContent(FragmentActivity activity) {
        messageView = new AccostMessageView(displayMode, activity, sceneType, isFullScreen);
        if (messageView != null) {
            contentView = messageView.getRootView();
            setContentView(contentView);
            messageView.getCloseButton().setOnClickListener(this);
            messageView.getActionButtonLeft().setOnClickListener(this);
            messageView.getActionButtonRight().setOnClickListener(this);
        }
    }

    @Override
    public void dismiss() {
        if (messageView != null) {
            messageView.unregisterEventBus();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // These are the ids of the close button and the two action buttons wired in initContent,
        // so any of the three closes the dialog.
        switch (v.getId()) {
            case com.kailintv.xiaotuailiao.R.id.eu3:
            case com.kailintv.xiaotuailiao.R.id.lj:
            case com.kailintv.xiaotuailiao.R.id.lk:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window fill the screen in both dimensions.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        if (messageView != null) {
            // Reloading on each show refreshes a dialog that is shown again.
            messageView.registerEventBus();
            messageView.loadContacts();
        }
    }
}
