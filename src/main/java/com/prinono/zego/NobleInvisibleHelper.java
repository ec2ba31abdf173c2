package com.prinono.zego;

import android.app.Activity;
import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;
import com.kailintv.xiaotuailiao.R;

/**
 * A noble viewer may watch a room invisibly (the room sets that state when it opens). An action
 * that shows the viewer to the room (a message, a gift, a game, a link) first goes through
 * showInvisibleDialog: while invisible, the viewer chooses to show up (onConfirm; the room then
 * leaves invisible mode through its InvisibleCallBack), to go on invisibly (onSkip), or closes
 * the dialog (onCancel). Not invisible, the action goes on at once (onSkip).
 */
public class NobleInvisibleHelper {

    /** Tells the room that the viewer chose to show up, so it leaves invisible mode. */
    public interface InvisibleCallBack {
        void onInvisibleStop();
    }

    public interface InvisibleDialogCallBack {
        /** The viewer shows up; the action goes on. */
        void onConfirm();

        /** The action goes on without showing the viewer. */
        void onSkip();

        /** Nothing happens. */
        void onCancel();
    }

    private static final NobleInvisibleHelper INSTANCE = new NobleInvisibleHelper();
    private static volatile boolean invisible;

    private CustomDialogNew dialog;

    public static NobleInvisibleHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isInvisible() {
        return invisible;
    }

    public static void setInvisible(boolean value) {
        invisible = value;
    }

    public void showInvisibleDialog(Context context, final InvisibleDialogCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (!invisible || context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            callBack.onSkip();
            return;
        }
        dismissDialog();
        dialog = new CustomDialogNew(context);
        dialog.setContentText(context.getString(R.string.noble_invisible_dialog_tip));
        dialog.setOkText(context.getString(R.string.noble_invisible_dialog_show));
        dialog.setCancelText(context.getString(R.string.noble_invisible_dialog_keep));
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                callBack.onConfirm();
            }

            @Override
            public void onClickCancel() {
                callBack.onSkip();
            }

            @Override
            public void Trigger(Object obj) {
                callBack.onCancel();
            }
        });
        dialog.show();
    }

    /** The room closes: the state goes back to visible and an open dialog closes. */
    public void clear() {
        invisible = false;
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
