/*
 * Bottom sheet dialog with two choices that sets whether strangers are hidden, by posting is_hide
 * Y or N to STRANGER_HIDE. show builds the dialog on first use and sizes the window to the screen
 * width. onClick sends the request for the chosen option and closes the dialog at once, without
 * waiting for the reply. When the server answers with errno 0, the registered AllHideListener
 * receives the chosen value.
 */
package com.bralefen.me.nobilitysetting;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

public class NobilityHideStrangePopupMenu implements View.OnClickListener {

	private Context context;
	private View hideAllView, showAllView;
	private Dialog dialog;
	private View contentView;

	private AllHideListener listener;

	/**
	 * Runs once. The content spans the full width (-1 is MATCH_PARENT) with wrapped height (-2 is
	 * WRAP_CONTENT), and tapping outside cancels the dialog.
	 */
	private void createDialog(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.aar, null);
		dialog = new Dialog(context, com.qihoo.qchatkit.R.style.UserMiniDialog);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(-1, -2));
		dialog.setCanceledOnTouchOutside(true);
		contentView.findViewById(com.qihoo.qchatkit.R.id.cancel_tv).setOnClickListener(this);
		hideAllView = contentView.findViewById(R.id.b3x);
		showAllView = contentView.findViewById(R.id.b3w);
		showAllView.setOnClickListener(this);
		hideAllView.setOnClickListener(this);
	}

	/**
	 * Receives true after a successful hide-all and false after a successful show-all; it is not
	 * called on failure.
	 */
	public interface AllHideListener {
		void onHideChanged(boolean hide);
	}

	public void setListener(AllHideListener listener2) {
		this.listener = listener2;
	}

	/**
	 * The dialog is built with the context from the first call and reused on later calls. Each
	 * call sets the window x to 0, y to the screen height, and width to the screen width.
	 */
	public void show(Context context) {
		if (dialog == null) {
			createDialog(context);
		}

		this.context = context;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = DisplayUtils.getScreenHeight();
		wl.width = DisplayUtils.getScreenWidth();
		window.setAttributes(wl);
		dialog.show();
	}

	/**
	 * The dialog closes as soon as a choice is tapped. The result arrives later as a toast shown
	 * with the application context.
	 */
	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.b3w:
				requestHideStrange(false);
				dialog.dismiss();
				break;
			case R.id.b3x:
				requestHideStrange(true);
				dialog.dismiss();
				break;
			case com.qihoo.qchatkit.R.id.cancel_tv:
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	private void requestHideStrange(final boolean hide) {
		ModelRequestListener<BaseBean> callback =
				new ModelRequestListener<BaseBean>() {
					@Override public void onAsyncResponse(BaseBean result) {

					}

					// Only errno 0 notifies the listener and shows the success toast; any other
					// code shows the fixed failure toast.
					@Override public void onResponse(BaseBean bean) {
						if (bean.errno == 0) {
							if (listener != null) {
								listener.onHideChanged(hide);
							}
							ToastUtils.showToast(AppEnvLite.getContext(), "设置成功");
						} else {
							ToastUtils.showToast(AppEnvLite.getContext(), "设置失败");
						}
					}

					// Falls back to the fixed failure text when the message is null or empty.
					@Override public void onFailure(HttpError error, int errno, String message, BaseBean bean) {
						if (TextUtils.isEmpty(message)) {
							ToastUtils.showToast(AppEnvLite.getContext(), "设置失败");
						} else {
							ToastUtils.showToast(AppEnvLite.getContext(), message);
						}
					}

				};

		HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.STRANGER_HIDE, callback);
		request.addPostParameter("is_hide", (hide ? "Y" : "N"));
		HttpClient.addRequest(request);
	}
}
