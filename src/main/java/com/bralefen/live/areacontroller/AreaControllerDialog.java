/*
 * Lazily builds one dialog around an AreaControllerView and reuses both on later calls; the dialog
 * spans the screen width, wraps its content height and sits at the bottom. It registers itself as
 * the view's close listener, so the view can dismiss it. A show() that actually reveals the dialog
 * also asks the view to refresh.
 */
package com.bralefen.live.areacontroller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.utils.DisplayUtils;
import com.qihoo.qchatkit.R;

public class AreaControllerDialog implements AreaControllerView.CloseListener {
	private Activity activity;
	private Dialog dialog;
	private AreaControllerView areaView;

	public AreaControllerDialog(Activity acivity) {
		this.activity = acivity;
	}

	private void createAreaView() {
		areaView = new AreaControllerView(activity);
		areaView.setCloseListener(this);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void show() {
		if (areaView == null) {
			createAreaView();
		}
		if (dialog == null) {
			dialog = new Dialog(activity,
					R.style.UserMiniDialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(areaView);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = DisplayUtils.getScreenWidth();
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);
		}
		if (!dialog.isShowing()) {
			dialog.show();
			// Refresh runs only when the dialog was hidden, so repeated show() calls while it is
			// visible send no extra list request.
			areaView.refresh();
		}
	}

	@Override
	public void close() {
		dismiss();
	}
}
