/*
 * Shows a reward dialog like the one-button reward dialog, adding a description line and both
 * confirm and cancel buttons. The constructor inflates layout nr and fills the views from the
 * given bean. Each button calls its matching DismissListener method, if one is set, and then
 * dismisses the dialog.
 */
package com.bralefen.detail.emperor;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.qihoo.qchatkit.R;

/**
 * @description 膜拜皇帝奖励弹窗，带装备
 */
public class EmperorWorshipAwardWithEquipmentDialog extends Dialog implements View.OnClickListener {
    private TextView contentView;
    private TextView sureView;
    private TextView cancelView;
    private TextView descView;
    private ImageView iconView;
    private DismissListener dismissListener = null;
    private EmperorWorshipAwardBean award;

    /**
     * Receives the button choice. onConfirm or onCancel runs before dismiss() is called, so the
     * dialog has not yet been dismissed inside the callback.
     */
    public abstract static class DismissListener {
        public abstract void onConfirm();

        public abstract void onCancel();

    }

    public EmperorWorshipAwardWithEquipmentDialog(Context context, EmperorWorshipAwardBean award) {
        super(context, R.style.CustomDialog);
        this.award = award;
        int res = com.kailintv.xiaotuailiao.R.layout.nr;
        setContentView(res);
        initViews();
    }

    public void setDismissListener(DismissListener lis) {
        this.dismissListener = lis;
    }

    public void initViews() {
        iconView = findViewById(androidx.media.R.id.icon);
        contentView = findViewById(com.kailintv.xiaotuailiao.R.id.b64);
        descView = findViewById(com.bralefen.byteeffect.R.id.tv_content);
        cancelView = findViewById(com.bralefen.byteeffect.R.id.tv_cancel);
        sureView = findViewById(com.bralefen.byteeffect.R.id.tv_sure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        // Icon and content need both the bean and its item; if either is missing, the layout
        // defaults stay.
        if (award != null && award.getItem() != null) {
            GlideImageLoader.Companion.getInstance().loadDefault(award.getItem().getIcon(), iconView);
            contentView.setText(award.getItem().getContent());
        }

        // The description is set independently of the item and only when non-empty, so an empty
        // desc keeps the layout's text.
        if (award != null && !TextUtils.isEmpty(award.getDesc())) {
            descView.setText(award.getDesc());

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bralefen.byteeffect.R.id.tv_sure) {
            if (dismissListener != null)
                dismissListener.onConfirm();
            dismiss();
        } else if (id == com.bralefen.byteeffect.R.id.tv_cancel) {
            // Only the two wired buttons get this listener, so no other view id reaches onClick.
            if (dismissListener != null)
                dismissListener.onCancel();
            dismiss();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // Exceptions while showing are caught and dropped, so the caller gets no error.
        try {
            super.show();
        } catch (Exception e) {

        }

    }
}
