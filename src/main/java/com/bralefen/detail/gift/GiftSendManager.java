package com.bralefen.detail.gift;

import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * What a paid action in a room does when the coins don't reach: a dialog that says why (notesId) and offers the
 * recharge. One dialog per manager, shown again if hidden. Its owner prepares it when it is shown and releases it when
 * it goes: a released manager shows nothing.
 */
public class GiftSendManager {
    private CustomDialogNew noEnoughDialog;
    private boolean released;

    public void prepare() {
        released = false;
    }

    public void release() {
        released = true;
        if (noEnoughDialog != null && noEnoughDialog.isShowing()) {
            noEnoughDialog.dismiss();
        }
        noEnoughDialog = null;
    }

    public void showRechargeDialog(final Context context, int notesId) {
        if (released || context == null) {
            return;
        }
        if (noEnoughDialog == null) {
            noEnoughDialog = new CustomDialogNew(context);
            noEnoughDialog.setCanceledOnTouchOutside(false);
            noEnoughDialog.setTitleText(StringUtils.getString(R.string.aiq));
            noEnoughDialog.setConfirmText(StringUtils.getString(R.string.aje));
            noEnoughDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onClickCancel() {
                }

                @Override
                public void onCLickOk() {
                    PaymentDialogActivity.start(context);
                }

                @Override
                public void Trigger(Object o) {
                }
            });
        }
        noEnoughDialog.setContentText(StringUtils.getString(notesId));
        if (!noEnoughDialog.isShowing()) {
            noEnoughDialog.show();
        }
    }
}
