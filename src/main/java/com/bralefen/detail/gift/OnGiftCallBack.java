package com.bralefen.detail.gift;

import android.view.View;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

/**
 * Implemented by the room hosting the gift panel. The panel calls it for visibility, profile and
 * follow actions, selection and send results.
 */
public interface OnGiftCallBack {

	/**
	 * 房间中礼物需要隐藏时调用
	 */
	void dismiss();

	void show();

	void follow(String author,String sn);
	/**
	 * 跳转到个人主页
	 */
	void showProfile(ShowProfileBean bean);
    void noEnoughSunBalance();

	/**
	 * 礼物选中
     */
    void onGiftSelected(GiftModel model);

	/**
	 * 礼物的发送回调
	 */
	void sendGiftSuccess(ChatGift gift, GiftModel gift_cache);


	void onClickBattleGift(GiftModel gift_cache, int errno_new);

	void showNewTips(boolean isShow);
	/**
	 * 礼盒礼物从正常区域飞出的动画
	 */
	void sendGiftAnimation(GiftModel model,View fadeView);

	/** The gift panels call it with the number sent; the animation then flies from no particular view. */
	default void sendGiftAnimation(GiftModel model, int count) {
		sendGiftAnimation(model, (View) null);
	}

	boolean isClearScreen();

	
}
