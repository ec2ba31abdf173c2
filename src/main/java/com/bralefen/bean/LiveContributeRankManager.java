/*
 * Keeps one process-wide ordered list of user ids, replaced as a whole by setRanks and queried for
 * a 1-based position or for membership.
 */
package com.bralefen.bean;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveContributeRankManager {
	private CopyOnWriteArrayList<String> rankUids = new CopyOnWriteArrayList<String>();
	private static volatile LiveContributeRankManager instance;
	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to other
	 * threads.
	 */
	public  static LiveContributeRankManager getInstance(){
		if(instance==null){
			synchronized (LiveContributeRankManager.class) {
				if(instance==null){
					instance = new LiveContributeRankManager();
				}
			}
		}
		return instance;
	}
	
	private LiveContributeRankManager(){}
	
	/**
	 * Gives 1 for the first id and 0 when the id is absent, since indexOf returns -1.
	 */
	public int getRank(String uid){
		return rankUids.indexOf(uid)+1;
	}
	public boolean containsUid(String uid){
		return rankUids.contains(uid);
	}
	
	public void clearRanks(){
		rankUids.clear();
	}
	public void setRanks(ArrayList<String> list){
		rankUids.clear();
		rankUids.addAll(list);
	}

}
