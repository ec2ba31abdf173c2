package com.bralefen.blacklist;

class UnblockRunnable implements Runnable
{
	final UnblockListener owner;
	UnblockRunnable(UnblockListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Removes the table row first, then the cached uid if the set is loaded.
		owner.manager.deleteBlack(owner.uid);
		if (owner.manager.blackUids != null)
		{
			owner.manager.blackUids.remove(owner.uid);
		}
	}
}
