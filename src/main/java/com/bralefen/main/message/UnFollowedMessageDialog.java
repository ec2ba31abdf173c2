/*
 * Shows AccostMessageView in a dialog whose window fills the parent in both directions. The close
 * button and both action buttons all call onClick, which dismisses the dialog. The overridden
 * dismiss() takes the view off the event bus before closing, and show() registers it again and
 * reloads its contacts.
 */
package com.bralefen.main.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.qchatkit.R;

/**
 * The view is built once in the constructor. It registers for message events and loads the
 * contacts on every show(), and leaves the event bus on every dismiss().
 */
public class UnFollowedMessageDialog extends Dialog implements View.OnClickListener{

    /**
     * Set by the constructor and passed to AccostMessageView when it is built; changing the field
     * later does not reach the view that already exists.
     */
    public boolean flag = false;
    private View contentView;
    private AccostMessageView messageView;
    /**
     * The constructor overwrites these defaults before initContent reads them, so initContent must
     * stay after the three assignments.
     */
    private int type = 0;
    private int from = 1;

    public UnFollowedMessageDialog(FragmentActivity activity,int type,int from,boolean flag) {
        super(activity, R.style.UserMiniDialog);
        this.type = type;
        this.flag = flag;
        this.from = from;
        initContent(activity);
    }

    private void initContent(FragmentActivity activity) {
        messageView = new AccostMessageView(type,activity,from,flag);
        if(messageView != null) {
            contentView = messageView.getRootView();
            setContentView(contentView);
            // All three buttons share this class's onClick, which replaces any click listener set
            // on them earlier.
            messageView.getCloseButton().setOnClickListener(this);
            messageView.getActionButtonLeft().setOnClickListener(this);
            messageView.getActionButtonRight().setOnClickListener(this);
        }
    }

    @Override
    public void dismiss() {
        if(messageView != null) {
            messageView.unregisterEventBus();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three ids lead to the same dismiss(), which unregisters the view before closing the
        // dialog.
        switch (id) {
            case com.kailintv.xiaotuailiao.R.id.eu3:
            case com.kailintv.xiaotuailiao.R.id.lj:
            case com.kailintv.xiaotuailiao.R.id.lk:
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Set in onCreate, so both dimensions take effect when the dialog is first shown.
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    @Override
    public void show() {
        super.show();
        if(messageView != null) {
            // This follows super.show(), and runs again on each show after a dismiss.
            messageView.registerEventBus();
            messageView.loadContacts();
        }
    }
}
