package com.bralefen.dialog;

import android.content.Context;

import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * Asks before the message list stops showing the user's chats to strangers' exposure (turning the
 * exposure switch off): Confirm goes on, Cancel keeps it on.
 */
public class ExposedContactDialog extends CustomDialogConfirm {

    /** What the caller hears from the dialog. */
    public interface DismissListener extends CustomDialogConfirm.DismissListener {
    }

    public ExposedContactDialog(Context context) {
        super(context);
        setTitleText(StringUtils.getString(R.string.ui_exposed_contact_title));
        setMessage(StringUtils.getString(R.string.ui_exposed_contact_message));
    }

    public void setDismissListener(DismissListener listener) {
        super.setDismissListener(listener);
    }
}
