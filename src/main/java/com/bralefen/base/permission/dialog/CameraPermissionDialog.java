/*
 * Shows the camera-permission explanation dialog for an activity and reports the outcome to a
 * PermissionManager callback. show() builds a CustomDialog from the permission layout and wires
 * its listener: confirming opens the app settings, and a dismissal reports failure. It then shows
 * the dialog and, only for a landscape-locked activity, resizes three of its views. The activity
 * and callback are fixed at construction, and a new dialog is built on every show() call.
 */
package com.bralefen.base.permission.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.baseui.R;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.utils.DeviceUtils;

public class CameraPermissionDialog implements PermissionDialogInterface {

    private CustomDialog dialog;
    private final Activity activity;
    private final PermissionManager.PermissionRequstCallBack callback;

    public CameraPermissionDialog(Activity activity, PermissionManager.PermissionRequstCallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void show() {
        dialog = new CustomDialog(this.activity, R.style.CommonDialog, R.layout.dialog_camera_permission);
        // The landscape tweaks apply only when the requested orientation equals
        // SCREEN_ORIENTATION_LANDSCAPE; other landscape values such as sensor or reverse landscape
        // leave z false.
        boolean z = false;
        int requestedOrientation = activity.getRequestedOrientation();
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            z = true;
        }
        dialog.setDismissListener(new CustomDialog.DismissListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss(Object t) {
                // The callback may be null, in which case a dismissal reports nothing.
                if (callback != null) callback.onFail();
            }

            @Override
            public void onConfirm() {
                if (activity != null) PermissionManager.openSettings(activity);
            }
        });

        dialog.show();

        // Runs after dialog.show(), on the views of the dialog now on screen. Each cast assumes
        // the view's parent in the layout is of that type (FrameLayout for the title,
        // RelativeLayout for the other two); otherwise a ClassCastException is thrown.
        if (z) {
            View titleLay = dialog.getDialog().findViewById(R.id.title_layout);
            FrameLayout.LayoutParams tp = (FrameLayout.LayoutParams) titleLay.getLayoutParams();
            // Sizes are in dp and converted by DeviceUtils.dip2px, so the title area becomes 260
            // dp tall with a 7 dp gap below it.
            tp.height = DeviceUtils.dip2px(activity, 260.0f);
            tp.bottomMargin = DeviceUtils.dip2px(activity, 7.0f);
            titleLay.setLayoutParams(tp);

            View view = dialog.getDialog().findViewById(R.id.permission_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.bottomMargin = DeviceUtils.dip2px(activity, 0);
            params.topMargin = DeviceUtils.dip2px(activity, 7);
            params.leftMargin = DeviceUtils.dip2px(activity, 7);
            params.rightMargin = DeviceUtils.dip2px(activity, 7);
            view.setLayoutParams(params);

            ScrollView contentLay = (ScrollView) dialog.getDialog().findViewById(R.id.content_scroll);
            RelativeLayout.LayoutParams cl = (RelativeLayout.LayoutParams) contentLay.getLayoutParams();
            cl.bottomMargin = DeviceUtils.dip2px(activity, 7);
            contentLay.setLayoutParams(cl);
        }
    }
}
