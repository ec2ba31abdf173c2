package com.bralefen.video.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.kailintv.xiaotuailiao.R;

/**
 * Bottom menu on a comment the user may remove (their own, or one on their own feed): reply,
 * delete or cancel. The dialog is built on the first show() and reused; each button hands the
 * dialog to the listener, which closes it.
 */
public class VideoCommentMenu implements View.OnClickListener {

    public interface CommentActionListener {
        void onCancel(Dialog dialog);

        void onReply(Dialog dialog);

        void onDelete(Dialog dialog);
    }

    private Dialog dialog;
    private CommentActionListener listener;

    public void show(Context context) {
        if (dialog == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.video_comment_menu, null);
            dialog = new Dialog(context, com.qihoo.qchatkit.R.style.UserMiniDialog);
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            contentView.findViewById(R.id.comment_menu_reply).setOnClickListener(this);
            contentView.findViewById(R.id.comment_menu_delete).setOnClickListener(this);
            contentView.findViewById(R.id.comment_menu_cancel).setOnClickListener(this);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /** Replaces the listener; the buttons ask the one set when they are clicked. */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dialog.dismiss();
            return;
        }
        int id = v.getId();
        if (id == R.id.comment_menu_reply) {
            listener.onReply(dialog);
        } else if (id == R.id.comment_menu_delete) {
            listener.onDelete(dialog);
        } else {
            listener.onCancel(dialog);
        }
    }
}
