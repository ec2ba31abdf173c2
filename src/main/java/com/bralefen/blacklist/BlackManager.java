/*
 * Keeps the signed-in user's block list in two places: BlackBean rows in a local table keyed by
 * uid and hostUserId, and an in-memory uid set that is loaded from that table when first needed.
 * Block and unblock send requests through HttpClient. Their listeners show a toast for the
 * outcome, update the table and the set on a pool thread, and post UserBean events on the event
 * bus. fetchBlackList replaces both stores with the server's list. Every change to the set happens
 * under the shared lock, which UnblockRunnable also takes.
 */
package com.bralefen.blacklist;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.userhelper.R;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BlackManager {
	/**
	 * Guards both creation of the singleton and every change to blackUids. UnblockRunnable
	 * synchronizes on it too, which is why it is package-visible.
	 */
	static final Object lock = "lock";
	private static volatile BlackManager instance = null;
	private DbManager dbManager = null;
	/**
	 * Null means not loaded yet or dropped by clearCache, and getBlackUids fills it from the table
	 * on next use. It is package-visible so UnblockRunnable can remove from it.
	 */
	volatile HashSet<String> blackUids = null;
	
	/**
	 * Creates the BlackBean table on first use. A DbException is only printed, and construction
	 * still completes.
	 */
	private BlackManager()
	{
		dbManager = DbManager.getInstance();
		try {
			dbManager.getDbUtils().createTableIfNotExist(BlackBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check inside the lock stops two threads from each creating
	 * one.
	 */
	public static BlackManager getInstance()
	{
		if (instance == null)
		{
			synchronized (lock) {
				if (instance == null)
				{
					instance = new BlackManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Removes only the row owned by the signed-in user, matching both uid and hostUserId.
	 */
	final void deleteBlack(String uid)
	{
		WhereBuilder wb = WhereBuilder.b("uid", "=", uid);
		wb.and("hostUserId", "=", UserUtilsLite.getUid());
		dbManager.delete(BlackBean.class, wb);
	}
	
	/**
	 * Scopes the query to the current hostUserId, so rows stored for other accounts are not
	 * returned.
	 */
	private List<BlackBean> queryBlackBeans()
	{
		WhereBuilder wb = WhereBuilder.b("hostUserId", "=", UserUtilsLite.getUid());
		return dbManager.findAllByWhere(BlackBean.class, wb);
	}

	/**
	 * Makes the cache and the table match the server list. The set's contents are replaced first.
	 * Then the table is diffed: stored rows missing from the new list are deleted, and new entries
	 * not already stored are saved. For example, stored {a,b} and server {b,c} delete a and save
	 * c. Membership uses BlackBean equality through contains and removeAll. A null or empty list
	 * returns at once and leaves both stores unchanged.
	 */
	private void syncBlackList(List<String> uids)
	{
		if (uids == null || uids.size() == 0)
		{
			return;
		}

		// The beans and the uid set are built before taking the lock, so the locked section only
		// swaps contents.
		HashSet<String> newUids = new HashSet<String>(uids.size());
		List<BlackBean> list1= new ArrayList<BlackBean>(uids.size());
		for(String uid: uids)
		{
			BlackBean bb = new BlackBean(uid);
			newUids.add(bb.uid);
			bb.hostUserId = UserUtilsLite.getUid();
			list1.add(bb);
		}
		
		synchronized (lock)
		{
			// Reuses the existing set object when there is one, so a caller still holding the set
			// from getBlackUids sees the new contents.
			if (blackUids ==null)
			{
				blackUids = new HashSet<String>(uids.size());
			}
			else
			{
				blackUids.clear();
			}
			
			blackUids.addAll(newUids);
		}
		
		List<BlackBean> list2 = queryBlackBeans();
		if (list2 == null || list2.size() == 0)
		{
			//local db is empty
			dbManager.saveAll(list1);
		}
		else
		{
			// local db is not empty, and remote blackList is not empty
			List<BlackBean> needToDelete = new ArrayList<BlackBean>();
			for(BlackBean bean2: list2)
			{
				if (!list1.contains(bean2))
				{
					needToDelete.add(bean2);
				}
			}
			
			if (needToDelete.size()>0)
			{
				dbManager.deleteAll(needToDelete);
			}
			
			// After the deletes, list1 keeps only beans absent from the table, so saveAll does not
			// duplicate stored rows.
			list1.removeAll(list2);
			if (list1.size() >0)
			{
				dbManager.saveAll(list1);
			}
		}
	}
	
	public void unblock(final String uid)
	{
		unblockWithListener(uid, null);
	}
	
	/**
	 * The uid is sent as a query parameter. UnblockListener handles the toast, the pool-thread
	 * removal and the forwarding to listener, which may be null.
	 */
	public void unblockWithListener(final String uid, final ModelRequestListener<BaseBean> listener)
	{
		UnblockListener unblockListener = new UnblockListener(this,uid, listener);
		
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("uid", String.valueOf(uid));
        String httpUrl = HttpUtils.buildUrl(HttpConstant.Login.UNBLOCK_USER, params);
        
        ModelRequest request = new ModelRequest<BaseBean>(1, httpUrl, unblockListener);
		HttpClient.addRequest(request);
	}
	
	public void block(final String uid)
	{
		blockWithListener(uid, null);
	}
	
	public void blockWithListener(final String uid, final ModelRequestListener<BaseBean> listener)
	{
		blockWithReason(uid, "", listener);
	}
	
	/**
	 * Shows a toast and sends no request when the uid is already in the cache; isBlack loads the
	 * cache first if needed. reason goes out as the from parameter, and blockWithListener passes
	 * an empty string.
	 */
	public void blockWithReason(final String uid,String reason,final ModelRequestListener<BaseBean> listener)
	{
		if(isBlack(uid))
		{
			ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.alresady_in_black_list));
			return;
		}
		ModelRequestListener<BaseBean> blockListener = new ModelRequestListener<BaseBean>() {

			// Posts the failure event with errno before showing the toast, then forwards to the
			// caller's listener if there is one. The toast depends on errno: 1121 shows the wait
			// message, 1613 shows the server's msg unless it is empty, and any other value shows
			// the generic notice.
			@Override
			public void onFailure(HttpError error, int errno, String msg,
					BaseBean response) {
				
				UserBean ub = new UserBean(28);
				ub.mUserId = uid;
				ub.errno = errno;
				EventBusManager.getInstance().getEventBus().post(ub);
				
				if (errno == 1121) {
					ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.wait_for_a_moment));
				}else if(errno==1613){
					if(TextUtils.isEmpty(msg)) {
						ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.notice_msg_response));
					}else {
						ToastUtils.showToast(AppEnvLite.getContext(), msg); //显示server端返回的msg
					}
				}else {
					ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.notice_msg_response));
				}
				
				if(null != listener){
					listener.onFailure(error, errno, msg, response);
				}
				
			}

			@Override
			public void onResponse(final BaseBean response) {
				ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.add_to_black_succ));
				// The table write and the cache update run off the calling thread.
				// listener.onResponse below is called right after scheduling, so it may run before
				// the row is saved.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					
					@Override
					public void run() {
						BlackBean bb = new BlackBean(uid);
						bb.hostUserId = UserUtilsLite.getUid();
						WhereBuilder wb = WhereBuilder.b("uid", "=", uid);
						wb.and("hostUserId", "=", UserUtilsLite.getUid());
						// Saves only when no row exists for this uid and host, keeping one row per
						// pair even if block succeeds twice.
						if (dbManager.count(BlackBean.class, wb) <= 0)
						{
							dbManager.save(bb);
						}
						
						synchronized (lock)
						{
							// A null set is left null; the next getBlackUids rebuilds it from the
							// table, which already holds the new row.
							if (blackUids != null)
							{
								blackUids.add(uid);
							}
						}
						// Posted once the uid is kept, so a screen re-bound on it reads the user
						// as blocked. Only for a non-null response; the toast and the local save
						// always happen.
						if (null != response)
						{
							UserBean ub = new UserBean(28);
							ub.errno = response.errno;
							ub.mUserId = uid;
							EventBusManager.getInstance().getEventBus().post(ub);
						}
					}
				});
				if(null != listener){
					listener.onResponse(response);
				}
			}

			@Override
			public void onAsyncResponse(BaseBean response) {
				
			}
		};
		
		Map<String, String> params = new HashMap<String, String>();
    	params.put("uid", String.valueOf(uid));
    	params.put("from", reason);
        String httpUrl = HttpUtils.buildUrl(HttpConstant.Login.BLOCK_USER, params);
        
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1, httpUrl, blockListener);
        HttpClient.addRequest(request);
	}
	
	/**
	 * Drops the set so the next read reloads it from the table. The outer check skips locking when
	 * there is nothing to clear.
	 */
	public void clearCache()
	{
		if (blackUids != null)
		{
			synchronized (lock) {
				if (blackUids != null)
				{
					blackUids.clear();
					blackUids = null;
				}
			}
		}
	}
	
	/**
	 * The first caller after a clear queries the table under the lock and publishes a fully filled
	 * set in one assignment, so no thread sees a half-built set. Returns the live field itself,
	 * and with no rows the result is an empty set.
	 */
	public HashSet<String> getBlackUids()
	{
		if (blackUids == null)
		{
			synchronized (lock) {
				if (blackUids == null)
				{
					HashSet<String> loaded = new HashSet<String>();
					List<BlackBean> list = queryBlackBeans();
					if (list != null && list.size() > 0) {
						for (BlackBean bean : list) {
							loaded.add(bean.uid);
						}
					}
					blackUids = loaded;
				}
			}
		}
		
		return blackUids;
	}

	/**
	 * Asks the table directly and bypasses the cache.
	 */
	public boolean isBlackedInDb(String uid)
	{
		WhereBuilder wb = WhereBuilder.b("uid", "=", uid);
		wb.and("hostUserId", "=", UserUtilsLite.getUid());
		return dbManager.count(BlackBean.class, wb) >0;
	}
	
	/**
	 * Answers from the cache only, loading it first when it is null.
	 */
	public boolean isBlack(String uid)
	{
		if (blackUids == null)
		{
			getBlackUids();
		}
		
		return blackUids.contains(uid);
	}
	
	/**
	 * Requests the server list, and failures are ignored. On success the sync runs on a pool
	 * thread, and the UserBean event built with 27 is posted only after the sync finishes, so
	 * subscribers read the updated state.
	 */
	public void fetchBlackList()
    {
		ModelRequestListener<BlackListBean> listener = new ModelRequestListener<BlackListBean>() {

			@Override
			public void onFailure(HttpError error, int errno, String msg,
					BlackListBean response) {

			}

			@Override
			public void onResponse(final BlackListBean result) {
				
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					
					@Override
					public void run() {
						syncBlackList(result.bids);
		        		UserBean followBean = new UserBean(27);
		        		EventBusManager.getInstance().getEventBus().post(followBean);
					}
				});
			}

			@Override
			public void onAsyncResponse(BlackListBean response) {
				
			}

		};
		
        String httpUrl = HttpUtils.buildUrl(HttpConstant.Login.BLACK_LIST, null);
        
        ModelRequest<BlackListBean> request = new ModelRequest<BlackListBean>(0, httpUrl, listener);
		HttpClient.addRequest(request);
    }
}
