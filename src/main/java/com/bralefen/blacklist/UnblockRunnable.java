/*
 * Runs after a successful unblock. It deletes the user's row, removes the uid from the cache under
 * BlackManager.lock, then posts a UserBean event built with 29. That order lets subscribers see
 * the user already removed.
 */
package com.bralefen.blacklist;

import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;

class UnblockRunnable implements Runnable
{
	final UnblockListener owner;
	UnblockRunnable(UnblockListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.manager.deleteBlack(owner.uid);
		synchronized (BlackManager.lock)
		{
			// A null cache is left for getBlackUids to rebuild from the table, which no longer has
			// the row.
			if (owner.manager.blackUids != null)
			{
				owner.manager.blackUids.remove(owner.uid);
			}
		}
		UserBean ub = new UserBean(29);
		ub.mUserId = owner.uid;
		EventBusManager.getInstance().getEventBus().post(ub);
	}
}
