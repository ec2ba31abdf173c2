/*
 * Holds the per-room state of a live room (anchor, feed, watch count, income, user and naming
 * lists, display flags) and forwards each update to a single OnDataChangeListener. Most update
 * methods only notify the listener when one is set, so calls made before setOnDataChangeListener
 * or after destroy change fields but reach no one. updateWatches and updateIncome also filter
 * their input so the stored values never go backwards within a room or day. releaseRoom resets
 * room-scoped values between rooms, while destroy clears the lists and drops the listener for
 * good.
 */
package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.proom.bean.NamingUser;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Fields are public and read directly by callers; only the values behind getters are kept private.
 */
public class BaseStateBean {
	public boolean videoLand ;
	public int realNameVerType = 0;
	public String mRelateId;
	public AuchorBean mAuthorBean;
	public TreeMap<String, String> treeMap;
	public long mIncome;
	/**
	 * Cleared, not replaced, by both destroy and releaseRoom, so references handed out earlier see
	 * the list empty afterwards.
	 */
	public Vector<AuchorBean> mUserList = new Vector<AuchorBean>();
	public List<NamingUser> mNamingList = new ArrayList<>();
	public boolean recordState;
	public int maiXuListCap;
	public LiveFeed mLiveFeed;
	private LiveRoomConfigBean mLiveRoomConfigBean;
	private String osPlatform;
	private long mWatches;
	public boolean startNoNet;
	private boolean isShowBuff;
	private List<MultipkGiftAuthorViewManager.PKMember> extAuthorArray;
	public boolean watchLand;

	/**
	 * Only the two lists and the listener are reset here; anchor, feed, counters and flags keep
	 * their values, and later update calls still change fields but notify nobody.
	 */
	public void destroy() {
		mUserList.clear();
		mNamingList.clear();
		onDataChangeListener=null;
	} 
	
	public List<MultipkGiftAuthorViewManager.PKMember> getExtAuthorArray() {
		return extAuthorArray;
	}
	public String getOsPlatform() {
		return osPlatform;
	}
	public long getWatches() {
		return mWatches;
	}
	public boolean isPartyRoom(){
		return  mLiveFeed != null && mLiveFeed.isPartyRoom();
	}
	public boolean isShowBuff() {
		return isShowBuff;
	}
	/**
	 * A room counts as usable only once both the anchor and the feed are set; either being null
	 * makes this false.
	 */
	public boolean isValid() {
		return mAuthorBean!=null && mLiveFeed!=null;
	}

	public void liveFollowRemind() {
		if(onDataChangeListener!=null)onDataChangeListener.onLiveFollowRemind();
	}

	/**
	 * mWatches is zeroed before calling updateWatches(0) so that its "never decrease" check passes
	 * and the listener is told the count is now 0; without the reset the call would be ignored.
	 * Anchor, feed, listener, platform and PK member list are left as they are.
	 */
	public void releaseRoom(){
		mWatches =0;
		updateWatches(mWatches);
		mIncome=0;
		videoLand=false;
		realNameVerType=0;
		recordState=false;
		mUserList.clear();
		mNamingList.clear();
		isShowBuff=false;
	}
	public void setExtAuthorArray(List<MultipkGiftAuthorViewManager.PKMember> extAuthorArray) {
		this.extAuthorArray = extAuthorArray;
	}

	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}
	public void setOsPlatform(String osPlatform) {
		this.osPlatform = osPlatform;
	}
	public void setRecordState(boolean recordState) {
		this.recordState = recordState;
	}

	public void setShowBuff(boolean showBuff) {
		isShowBuff = showBuff;
	}
	public void setVideoLand(boolean videoLand) { this.videoLand = videoLand; }

	public void showVirtualWearTip(BasePushMessage data){
		if(onDataChangeListener!=null)onDataChangeListener.onVirtualWearTip(data);
	}
	public void updateAccount() {
		if (onDataChangeListener != null)onDataChangeListener.onAccountUpdated();
	}
	public void updateActiveDialog(PushActiveDialogBean data) {
		if (onDataChangeListener != null)onDataChangeListener.onActiveDialogUpdated(data);
	}
	/**
	 * The stored anchor's followed flag changes only when bean refers to that same anchor (uid
	 * equals mUserId); the listener is still told of every change, including for other users or a
	 * null bean, as long as an anchor is set.
	 */
	public void updateAuthorFollow(boolean focused,UserBean bean){
		if(mAuthorBean!=null) {
			if (bean != null ) {
				if (TextUtils.equals(mAuthorBean.uid, bean.mUserId)) {
					mAuthorBean.followed = focused;
				}
			}
			if (onDataChangeListener != null)onDataChangeListener.onAuthorFollowChanged(focused,bean);
		}
	}
	/**
	 * Unfollows the current anchor whatever user is passed; nothing happens at all while no anchor
	 * is set.
	 */
	public void updateBlackAuchor(UserBean user) {
		if(mAuthorBean!=null) {
			mAuthorBean.followed = false;
			if (onDataChangeListener != null)onDataChangeListener.onBlackAuthor(user);
		}
	}
	public void updateGiftButtonState(GiftHalfBean giftHalfBean) {
		if (onDataChangeListener != null) {
			LivingLog.debug("GiftListBean","BaseStateBean-----updateGiftButtonState");
			onDataChangeListener.onGiftButtonState(giftHalfBean);
		}
	}
	/**
	 * Keeps the highest income for the newest day, using the static GiftConstant.cacheDay shared
	 * by every instance. With cacheDay 5: (6, 100) moves cacheDay to 6, stores 100 and notifies;
	 * then (6, 80) is ignored because 80 < 100; (6, 100) notifies again since equal passes; (5,
	 * 300) is ignored as an older day.
	 */
	public void updateIncome(long day, long income) {
		if(day>GiftConstant.cacheDay){
			LogManager.getInstance2().d("gift day = today:"+day+" - cacheday:"+GiftConstant.cacheDay);
			GiftConstant.cacheDay=day;
			mIncome=income;
			if(onDataChangeListener!=null)onDataChangeListener.onIncomeChanged(income);
		}else if(day==GiftConstant.cacheDay){
			if(income>=mIncome){
				mIncome=income;
				if(onDataChangeListener!=null)onDataChangeListener.onIncomeChanged(income);
			}
		}
	}
	public void updateLiveRoomConfig(LiveRoomConfigBean config) {
		mLiveRoomConfigBean=config;
		if (onDataChangeListener != null)onDataChangeListener.onLiveRoomConfigChanged(config);
	}
	public void updateLiveStateChange(Integer maiXuMode) {
		if(onDataChangeListener!=null)onDataChangeListener.onLiveStateChanged(maiXuMode);
	}
	public void updateMaixuState(int enable) {
		if(onDataChangeListener!=null)onDataChangeListener.onMaixuStateChanged(enable);
	}
	public void updateMultiSync(MultiSyncData multiSyncData) {
	}
	public void updatePushActivity(LashouPushActivityBean data) {
		if (onDataChangeListener != null)onDataChangeListener.onPushActivityUpdated(data);
	}
	public void updatePushSimu(PushSimuBean data) {
		if (onDataChangeListener != null)onDataChangeListener.onPushSimuUpdated(data);
	}
	public void updateSixinState(MessageUnReadNumBean bean) {
		if (onDataChangeListener != null)onDataChangeListener.onUnReadNumChanged(bean);
	}
	/**
	 * Watch count only rises: with mWatches 50, a call with 40 is dropped, while 50 or 60 is
	 * stored and notified. Equal values still notify.
	 */
	public void updateWatches(long watches) {
		if (mWatches <= watches) {
			mWatches = watches;
			if (onDataChangeListener != null)onDataChangeListener.onWatchesChanged(watches);
		}
	}
	public void updateSixinState(boolean enable) {
		if (onDataChangeListener != null)onDataChangeListener.onSixinStateChanged(enable);
	}
	/**
	 * Single receiver for every notification above; replaced by the setter and nulled by destroy.
	 */
	public OnDataChangeListener onDataChangeListener;
	public interface OnDataChangeListener{
		void onAccountUpdated();
		void onLiveFollowRemind();

		void onGiftButtonState(GiftHalfBean giftHalfBean);
		void onVirtualWearTip(BasePushMessage data);
		void onActiveDialogUpdated(PushActiveDialogBean data);
		void onPushSimuUpdated(PushSimuBean data);
		void onPushActivityUpdated(LashouPushActivityBean data);
		void onAuthorFollowChanged(boolean focused,UserBean bean);
		void onBlackAuthor(UserBean user);
		void onLiveStateChanged(Integer messageData);
		void onLiveRoomConfigChanged(LiveRoomConfigBean roomInfo);
		void onMaixuStateChanged(int enable);
		void onIncomeChanged(long giftIncome);
		void onWatchesChanged(long watches);
		void onSixinStateChanged(boolean enable);
		void onUnReadNumChanged(MessageUnReadNumBean bean);
	}
}
