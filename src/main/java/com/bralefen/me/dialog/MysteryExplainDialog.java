package com.bralefen.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.kailintv.xiaotuailiao.R;

/** Explains the noble's mystery-man mode the first time it is switched. */
public class MysteryExplainDialog extends Dialog {
    public MysteryExplainDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_mystery_explain_dialog);
        findViewById(R.id.mystery_explain_ok).setOnClickListener(v -> dismiss());
    }
}
