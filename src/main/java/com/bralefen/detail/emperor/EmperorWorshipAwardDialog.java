/*
 * Shows a one-button reward dialog whose icon and text come from an EmperorWorshipAwardBean. The
 * constructor sets layout nq and then wires the views, so the bean must be passed in before any
 * view exists. Tapping the confirm button first notifies the optional DismissListener and then
 * dismisses the dialog.
 */
package com.bralefen.detail.emperor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.qihoo.qchatkit.R;

/**
 * @description 膜拜皇帝奖励弹窗
 */
public class EmperorWorshipAwardDialog extends Dialog implements View.OnClickListener {
    private TextView contentView;
    private TextView sureView;
    private ImageView iconView;
    private DismissListener dismissListener = null;
    private EmperorWorshipAwardBean award;

    /**
     * Callback run on confirm before dismiss() is called. It is set through setDismissListener and
     * may stay null.
     */
    public abstract static class DismissListener {
        public abstract void onDismiss();
    }

    public EmperorWorshipAwardDialog(Context context, EmperorWorshipAwardBean award) {
        super(context, R.style.CustomDialog);
        this.award = award;
        int res = com.kailintv.xiaotuailiao.R.layout.nq;
        setContentView(res);
        initViews();
    }

    public void setDismissListener(DismissListener lis) {
        this.dismissListener = lis;
    }

    public void initViews() {
        iconView = findViewById(androidx.media.R.id.icon);
        contentView = findViewById(com.kailintv.xiaotuailiao.R.id.b64);
        sureView = findViewById(com.bralefen.byteeffect.R.id.tv_sure);
        sureView.setOnClickListener(this);
        // When the bean or its item is null, the icon and text keep whatever the layout defines.
        if (award != null && award.getItem() != null) {
            GlideImageLoader.Companion.getInstance().loadDefault(award.getItem().getIcon(), iconView);
            contentView.setText(award.getItem().getContent());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bralefen.byteeffect.R.id.tv_sure) {
            if (dismissListener != null)
                dismissListener.onDismiss();
            dismiss();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // Any exception thrown while showing is caught and dropped, so the caller gets no error.
        try {
            super.show();
        } catch (Exception e) {

        }
    }
}
