package com.bralefen.live.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.kailintv.xiaotuailiao.R;

/**
 * Tells the user this phone can't broadcast (see HardwareSupport); its one button closes it.
 */
public class NotSupportOldPhoneLive extends AlertDialog {
    public NotSupportOldPhoneLive(Context context) {
        super(context);
        setMessage(context.getString(R.string.bbn));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
