/*
 * Shows a dialog anchored to the bottom of the screen at full width, offering two source choices
 * and a cancel row. Each choice dismisses the dialog first and then calls the matching
 * OnSelectedListener method if a listener is set. Cancel or a touch outside only dismisses it. The
 * listener is read at click time, so it may be set before or after show.
 */
package com.bralefen.picturecreate.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.album.R;

public class PhotoSourceSelectionDialog extends Dialog {

    public OnSelectedListener selectedListener;
    private View cancelView;

    public PhotoSourceSelectionDialog(Context context) {
        super(context, R.style.a);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a); //设置布局
                //设置窗口大小、位置(贴于底部)
        setCanceledOnTouchOutside(true);
        // Window attributes are changed after setContentView so that the bottom gravity and full
        // width apply to the dialog's window.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //宽高可设置具体大小
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        cancelView = findViewById(R.id.c);
        findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means anything the callback opens starts with
                // this dialog already closing.
                dismiss();
                if (selectedListener != null) {
                    selectedListener.onFirstSourceSelected();
                }
            }
        });
        findViewById(R.id.b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (selectedListener != null) {
                    selectedListener.onSecondSourceSelected();
                }
            }
        });

        findViewById(R.id.c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Callbacks for the two choices, named by their position in the layout.
     */
    public interface OnSelectedListener {
        void onFirstSourceSelected();

        void onSecondSourceSelected();
    }
}
