package com.bralefen.main.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.qchatkit.R;

/**
 * The view is built once in the constructor. It is prepared and started on every show() and
 * released on every dismiss().
 */
public class UnFollowedMessageDialog extends Dialog implements View.OnClickListener{

    public boolean flag = false;
    private View contentView;
    private UnFollowedMessageView messageView;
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
        messageView = new UnFollowedMessageView(type,activity,from,flag);
        if(messageView != null) {
            contentView = messageView.getView();
            setContentView(contentView);
            messageView.getCloseView().setOnClickListener(this);
            messageView.getBackView().setOnClickListener(this);
            messageView.getBlankView().setOnClickListener(this);
        }
    }

    @Override
    public void dismiss() {
        if(messageView != null) {
            messageView.release();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case com.kailintv.xiaotuailiao.R.id.eu3:
            case com.kailintv.xiaotuailiao.R.id.lj:
            case com.kailintv.xiaotuailiao.R.id.lk:
                // All three ids share this dismiss, which also releases messageView.
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width and height are forced to MATCH_PARENT, so the dialog covers the whole screen.
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    @Override
    public void show() {
        super.show();
        if(messageView != null) {
            // prepare() and start() follow super.show(). They run again on each show after a
            // dismiss has released the view.
            messageView.prepare();
            messageView.start();
        }
    }
}
