package com.bralefen.h5plugin;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The spinner shown over a plug-in web page while it loads. */
public class H5LoadingDialog extends Dialog {

    public H5LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
