/*
 * Asks for confirmation before closing the emperor-worship feature, offering two radio options. On
 * confirm it turns the radio state into one of the DismissListener codes and passes it to
 * onConfirm; cancel calls onCancel, and both buttons then dismiss. The constructor inflates layout
 * ns through initLayout, which must run before the radios are read.
 */
package com.bralefen.detail.emperor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qihoo.qchatkit.R;

/**
 * @description 关闭膜拜皇帝的确认弹窗，带两个选项
 */
public class EmperorWorshipCloseDialog extends Dialog implements View.OnClickListener {
    private TextView sureView;
    private TextView cancelView;
    private RadioButton firstRadio, secondRadio;
    private DismissListener dismissListener = null;

    /**
     * The codes passed to onConfirm are NONE (-1) when neither radio is checked, FIRST (0) and
     * SECOND (1).
     */
    public abstract static class DismissListener {
        public abstract void onConfirm(int type);


        public abstract void onCancel();

        public static int NONE = -1;  // 未选中
        public static int FIRST = 0;
        public static int SECOND = 1;
    }

    public EmperorWorshipCloseDialog(Context context) {
        super(context, R.style.CustomDialog);
        initLayout();
    }

    public void setDismissListener(DismissListener lis) {
        this.dismissListener = lis;
    }

    public void initViews() {
        sureView = findViewById(com.bralefen.byteeffect.R.id.tv_sure);
        cancelView = findViewById(com.bralefen.byteeffect.R.id.tv_cancel);
        firstRadio = findViewById(com.kailintv.xiaotuailiao.R.id.d11);
        secondRadio = findViewById(com.kailintv.xiaotuailiao.R.id.d12);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void initLayout() {
        setContentView(com.kailintv.xiaotuailiao.R.layout.ns);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bralefen.byteeffect.R.id.tv_sure) {
            // The radio state is read only when a listener exists; without one, confirm just
            // closes the dialog.
            if (dismissListener != null) {
                // Starts as NONE, so a confirm with no radio checked reports -1. SECOND is tested
                // first, so if both radios were checked SECOND wins. For example, with only the
                // first checked, type ends as 0.
                int type = DismissListener.NONE;
                if (secondRadio.isChecked()) {
                    type = DismissListener.SECOND;
                } else if (firstRadio.isChecked()){
                    type = DismissListener.FIRST;
                }
                dismissListener.onConfirm(type);
            }

            dismiss();
        } else if (id == com.bralefen.byteeffect.R.id.tv_cancel) {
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
