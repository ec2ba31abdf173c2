/*
 * Shows a dialog offering three suggested prompts and hands the tapped one back to the caller.
 * Each call to show builds a fresh dialog through initDialog, fills the three text views and sizes
 * the window: a right-side panel in landscape or a bottom sheet in portrait. onClick either closes
 * the dialog or passes the tapped text to OnClickAITipsCallBack before closing. Every dismissal,
 * including a tap outside, reaches onDismiss, which tells the dismiss listener that the menu is
 * hidden.
 */
package com.bralefen.main.message.aiexplaindream;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

public class AIExplainDreamTipsMenu implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Dialog dialog;
    private Context context;
    private boolean landscape;//是否横屏

    private View contentView;
    private ImageView closeButton;

    private TextView firstTipView;
    private TextView secondTipView;
    private TextView thirdTipView;

    private List<String> tips;

    private OnAITipsMenuDismissListener dismissListener;

    private OnClickAITipsCallBack clickCallBack;

    /**
     * Only stores state; the dialog and its views are created later by show, so the tip views are
     * null until the first show.
     */
    public AIExplainDreamTipsMenu(Context context) {
        this.landscape = false;
        this.tips = new ArrayList<>();
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
    }

    /**
     * A null context leaves the dialog fields unchanged; the layout must contain the close button
     * and three tip views with these ids, because they are used without null checks.
     */
    private void initDialog(Context context) {
        if (context == null) {
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (landscape) {
            dialog = new Dialog(context, R.style.uk);
            contentView = mInflater.inflate(R.layout.a3c, null);
            dialog.setContentView(contentView);
        } else {
            dialog = new Dialog(context, R.style.uj);
            contentView = mInflater.inflate(R.layout.a3b, null);
            dialog.setContentView(contentView);
        }
        closeButton = contentView.findViewById(R.id.bn7);
        closeButton.setOnClickListener(this);

        firstTipView = contentView.findViewById(R.id.ek5);
        secondTipView = contentView.findViewById(R.id.ek6);
        thirdTipView = contentView.findViewById(R.id.ek7);

        firstTipView.setOnClickListener(this);
        secondTipView.setOnClickListener(this);
        thirdTipView.setOnClickListener(this);

        // Registering this class as the dismiss listener means the close button, a tip tap, an
        // outside touch and back all end in onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
    }

    public void setOnClickCallBack(OnClickAITipsCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void show(List<String> tips) {
        // A second call while the menu is visible is ignored rather than stacking another dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        initDialog(context);
        // With fewer than three tips, the views keep the text from the layout.
        if (tips != null && tips.size() >= 3) {
            this.tips.clear();
            this.tips.addAll(tips.subList(0, 2));
            firstTipView.setText(tips.get(0));
            secondTipView.setText(tips.get(1));
            thirdTipView.setText(tips.get(2));
        }
        // onShow fires before the dialog is actually displayed.
        if (dismissListener != null) {
            dismissListener.onShow();
        }
        if (landscape) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = context.getResources().getDimensionPixelOffset(com.qihoo.qchatkit.R.dimen.share_layout_land_width);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setGravity(Gravity.RIGHT);
        } else {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Portrait gives a full-width sheet 366dp tall pinned to the bottom; landscape uses a
            // fixed dimension for the width, full height, pinned to the right.
            params.height = DisplayUtils.dp2px(366f);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn7:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.ek5:
            case R.id.ek6:
            case R.id.ek7:
                // The tip is read back from the view's current text, so the callback receives
                // exactly what was displayed.
                if (clickCallBack != null && v instanceof TextView) {
                    clickCallBack.onTipClick(((TextView) v).getText().toString());
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onHide();
        }
    }

    public interface OnClickAITipsCallBack {
        void onTipClick(String content);
    }

    public interface OnAITipsMenuDismissListener {
        void onShow();

        void onHide();
    }

}
