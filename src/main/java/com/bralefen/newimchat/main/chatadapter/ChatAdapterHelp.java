/*
 * Turns a numeric message view type into a new chat row holder. The constructor fixes the context,
 * user role and two style values for the object's lifetime. Every holder created afterwards
 * receives that same context and role, plus the side the caller passes in. createHolder walks a
 * chain of code comparisons and returns on the first match. Most codes map to one class and two
 * card classes each serve two codes. Any code not listed yields null, so callers must check the
 * result.
 */
package com.bralefen.newimchat.main.chatadapter;

import android.content.Context;

import com.bralefen.newimchat.main.chatadapter.holder.ChatAIExplainDreamLeftTextHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatBaseHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatBeautifyTextHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatFishChangeHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatFishCreateHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatFishGuideHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatFishNtfHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatGiftEntranceTipHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftAudioHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftBeikeRedPacketsHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftCardHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftGiftHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftGiftVideoHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftImageHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftQChatInviteHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftRedPacketsHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLeftTextHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatLiveGuideHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatPKCardHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRecallTipHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRedPacketsTishiHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightAudioHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightBeikeRedPacketsHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightCardHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightGiftHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightGiftVideoHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightImageHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightQChatInviteHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightRedPacketsHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRightTextHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatTishiHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatVIPAnnouncementCardHolder;
import com.bralefen.newimchat.main.chatadapter.holder.GeneralTishii;
import com.bralefen.newimchat.main.chatadapter.holder.LaHeiTiShiHolder;
import com.bralefen.newimchat.main.chatadapter.holder.PengpengHolder;

public class ChatAdapterHelp {
	/**
	 * Held only to be forwarded to holder constructors; nothing here uses it directly.
	 */
	private Context context=null;
	/**
	 * The -1, 10 and 1 initialisers are always replaced by the constructor's arguments, so only
	 * the passed values ever reach a holder.
	 */
	private int userRole=-1;
	/**
	 * Used only by view type 45, where it becomes the holder's pageSize.
	 */
	private int bubbleStyle = 10;
	/**
	 * Used only by view type 45, where it becomes the holder's style.
	 */
	private int fontStyle = 1;
	/**
	 * All four values are stored as given, without checks, and a null context is passed on
	 * unchanged to every holder.
	 */
	public ChatAdapterHelp(Context context, int userRole, int bubbleStyle, int fontStyle) {
		super();
		this.context = context;
		this.userRole = userRole;
		this.bubbleStyle = bubbleStyle;
		this.fontStyle = fontStyle;
	}
	/**
	 * Returns a fresh holder on each call, never a cached one. Left and right variants of one
	 * message kind mostly sit on neighbouring codes: 0 and 1 for text, 3 and 4 for images, 17 and
	 * 18 for audio, and 22 and 23 for the second red packet kind. Each code is tested once, so the
	 * order of the tests does not change the result.
	 */
	public ChatBaseHolder createHolder(int viewType,int side) {
		if (viewType==0) {
			return  new ChatLeftTextHolder(context,userRole,side);
		} if (viewType == 46) {
			return  new ChatAIExplainDreamLeftTextHolder(context,userRole,side);
		} else if(viewType==1){
			return new ChatRightTextHolder(context,userRole,side);
		}  else if(viewType==2){
			return new ChatTishiHolder(context,userRole,side);
		} else if(viewType==21){
			return new ChatRecallTipHolder(context,userRole,side);
		} else if(viewType==3){
			return new ChatLeftImageHolder(context,userRole,side);
		} else if(viewType==4){
			return new ChatRightImageHolder(context,userRole,side);	
		} else if(viewType==9){
			return new ChatRedPacketsTishiHolder(context,userRole,side);
		} else if (viewType==6) {
			return new ChatRightGiftHolder(context, userRole,side);
		} else if (viewType==5) {
			return new ChatLeftGiftHolder(context,userRole,side);
		} else if (viewType==7) {
			return  new ChatLeftRedPacketsHolder(context,userRole,side);
		} else if (viewType== 22) {//贝壳红包
			return  new ChatLeftBeikeRedPacketsHolder(context,userRole,side);
		} else if(viewType==8){
			return  new ChatRightRedPacketsHolder(context,userRole,side);
		} else if (viewType==23) {
			return new ChatRightBeikeRedPacketsHolder(context,userRole,side);
		} else if(viewType==12){
			return new GeneralTishii(context,userRole,side);
		} else if(viewType==13){
			return new LaHeiTiShiHolder(context,userRole,side);
		} else if (viewType==14){
			return  new ChatLeftGiftVideoHolder(context,userRole,side);
		} else if(viewType==15){
			return  new ChatRightGiftVideoHolder(context,userRole,side);
		} else if(viewType==16){
	    	return new PengpengHolder(context, userRole,side);
	    } else if (viewType==17) {
	    	return new ChatLeftAudioHolder(context, userRole,side);
		} else if (viewType==18) {
	    	return new ChatRightAudioHolder(context, userRole,side);
		} else if (viewType==19 || viewType==26) {
	    	return new ChatLeftCardHolder(context, userRole,side,viewType);
		} else if (viewType==20 || viewType==27) {
	    	return new ChatRightCardHolder(context, userRole,side,viewType);
		} else if (viewType==24) {
			return new ChatLeftQChatInviteHolder(context, userRole,side);
		} else if (viewType==25) {
			return new ChatRightQChatInviteHolder(context, userRole,side);
		} else if (viewType==28) {
			return new ChatLiveGuideHolder(context,userRole,side);
		} else if (viewType==29) {
			return new ChatGiftEntranceTipHolder(context,userRole,side);
		} else if (viewType==44) {
			return new ChatVIPAnnouncementCardHolder(context,userRole,side);
		} else if(viewType==41){//鱼尾草创建群
			return new ChatFishCreateHolder(context,userRole,side);
		} else if(viewType==43){//鱼尾草机器人引导消息
			return new ChatFishGuideHolder(context,userRole,side);
		} else if(viewType==42){//鱼尾草机器人切换消息
			return new ChatFishChangeHolder(context,userRole,side);
		} else if(viewType==40){//鱼尾草系统提示消息
			return new ChatFishNtfHolder(context,userRole,side);
		} else if (viewType == 30) {
			return new ChatPKCardHolder(context, userRole,side);
		} else if(viewType == 45) {//左侧seen聊天消息翻页和字体
			ChatBeautifyTextHolder holder = new ChatBeautifyTextHolder(context, userRole, side);
			holder.pageSize = bubbleStyle;
			holder.style = fontStyle;
			return holder;
		}
		// Reached for any code not listed above, including negative values; no fallback holder is
		// made.
		return null;
	}
}
