/*
 * Carries a list of past chat messages as a Parcelable bean. The outer object writes its base
 * fields and then the message list, and each ChatHistoryMessage writes its own fields in a fixed
 * order that its Parcel constructor reads back.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryMessagesData extends BaseBean {

	public static class ChatHistoryMessage implements Parcelable {

		public String messageid;

		public String content;

		public ChatRiddleBean riddle;

		public String addtime;
		
		public ArrayList<ChatAtPeople> specifyColour;

		public AuchorBean userinfo;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes messageid, content, addtime, userinfo and riddle in this order; specifyColour is
		 * not written, so it is null on the receiving side.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.messageid);
			dest.writeString(this.content);
			dest.writeString(this.addtime);
			dest.writeParcelable(userinfo, flags);
			dest.writeParcelable(riddle, flags);
		}

		public ChatHistoryMessage() {
		}

		/**
		 * Must read in the same order that writeToParcel writes; the riddle is read with
		 * ChatRiddleBean's class loader.
		 */
		protected ChatHistoryMessage(Parcel in) {
			this.messageid = in.readString();
			this.content = in.readString();
			this.addtime = in.readString();
			this.userinfo = in.readParcelable(AuchorBean.class.getClassLoader());
			this.riddle = in.readParcelable(ChatRiddleBean.class
					.getClassLoader());

		}

		public static final Creator<ChatHistoryMessage> CREATOR = new Creator<ChatHistoryMessage>() {
			public ChatHistoryMessage createFromParcel(Parcel source) {
				return new ChatHistoryMessage(source);
			}

			public ChatHistoryMessage[] newArray(int size) {
				return new ChatHistoryMessage[size];
			}
		};

	}

	public List<ChatHistoryMessage> messages;


	public ChatHistoryMessagesData() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A null messages list is written as a null marker and comes back as null from
		// createTypedArrayList.
		dest.writeTypedList(messages);
	}

	protected ChatHistoryMessagesData(Parcel in) {
		super(in);
		this.messages = in.createTypedArrayList(ChatHistoryMessage.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ChatHistoryMessagesData> CREATOR = new Creator<ChatHistoryMessagesData>() {
		public ChatHistoryMessagesData createFromParcel(Parcel source) {
			return new ChatHistoryMessagesData(source);
		}

		public ChatHistoryMessagesData[] newArray(int size) {
			return new ChatHistoryMessagesData[size];
		}
	};
}
