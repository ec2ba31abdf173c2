package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A gift that is announced to every room (type 68). It reads like a room gift; one sent to
 * several receivers at once is split into one message per receiver, as a room gift is.
 */
public class ChatGiftWorld extends ChatGift {

    public ChatGiftWorld() {
    }

    protected ChatGiftWorld(Parcel in) {
        super(in);
    }

    public String getChatGiftWorldMessageLog() {
        return getChatGiftMessageLog();
    }

    /**
     * One message per receiver of a gift sent to several at once; null for any other gift.
     */
    public static ArrayList<ChatGiftWorld> parseListChatGiftWorld(ChatGiftWorld gift) {
        ArrayList<ChatGift> gifts = parseListChatGift(gift);
        if (gifts == null) {
            return null;
        }
        ArrayList<ChatGiftWorld> list = new ArrayList<>();
        for (ChatGift g : gifts) {
            list.add((ChatGiftWorld) g);
        }
        return list;
    }

    public static final Parcelable.Creator<ChatGiftWorld> CREATOR = new Parcelable.Creator<ChatGiftWorld>() {
        public ChatGiftWorld createFromParcel(Parcel source) {
            return new ChatGiftWorld(source);
        }

        public ChatGiftWorld[] newArray(int size) {
            return new ChatGiftWorld[size];
        }
    };
}
