/*
 * Handles the server's reply to an unblock request sent by BlackManager. Both outcomes show a
 * toast and forward to the caller's listener when one is given. Success hands the local removal to
 * UnblockRunnable on a pool thread, and failure posts a UserBean event with the uid and errno.
 */
package com.bralefen.blacklist;

import android.os.AsyncTask;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.bean.UserBean;
import com.bralefen.userhelper.R;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

class UnblockListener implements ModelRequestListener<BaseBean> {
	final BlackManager manager;
	final String uid;
	/**
	 * May be null, so both callbacks check it before forwarding.
	 */
	final ModelRequestListener listener;
	
	UnblockListener(BlackManager manager,final String uid, final ModelRequestListener<BaseBean> listener)
	{
		this.manager = manager;
		this.uid = uid;
		this.listener = listener;
	}
	@Override
	public void onAsyncResponse(BaseBean response) {
		
	}

	@Override
	public void onFailure(HttpError error, int errno, String msg,
			BaseBean response) {
		// The failure event is built with 29 and carries errno. UnblockRunnable's success event is
		// built the same way but sets no errno.
		UserBean ub = new UserBean(29);
		ub.mUserId = uid;
		ub.errno = errno;
		EventBusManager.getInstance().getEventBus().post(ub);
		
		ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.remove_from_black_failed));
		
		if(null != listener){
			listener.onFailure(error, errno, msg, response);
		}
	}

	@Override
	public void onResponse(BaseBean response) {
		ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.remove_from_black_succ));
		
		// The row and the cached uid are removed on a pool thread, so they may still be present
		// when listener.onResponse runs; the success event follows the removal.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new UnblockRunnable(this));
		
		if(null != listener){
			listener.onResponse(response);
		}
	}
}
