/*
 * Carries the riddle of a room message between Android components as a Parcelable. The outer bean
 * parcels its four nested parts in a fixed order, content, sender, author and audience, and reads
 * them back in that same order. The nested Content parcels its coloured-word attributes as a typed
 * list. The three getters hand out the stored parts as they are; content has no getter and is read
 * through its public field.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The riddle a room chat message carries: the words of the message to colour (content), and the
 * line shown under it to its sender, to the anchor and to the other viewers.
 */
public class ChatRiddleBean implements Parcelable {
    public Content content;
    public RiddleSender sender;
    public RiddleAuthor author;
    public RiddleAudience audience;

    public ChatRiddleBean() {
    }

    /**
     * Reads the parts in exactly the order writeToParcel writes them; changing the order on only
     * one side misreads every later part. Each read passes its own class's loader so the nested
     * type can be found.
     */
    protected ChatRiddleBean(Parcel in) {
        content = in.readParcelable(Content.class.getClassLoader());
        sender = in.readParcelable(RiddleSender.class.getClassLoader());
        author = in.readParcelable(RiddleAuthor.class.getClassLoader());
        audience = in.readParcelable(RiddleAudience.class.getClassLoader());
    }

    public RiddleSender getSender() {
        return sender;
    }

    public RiddleAuthor getAuthor() {
        return author;
    }

    public RiddleAudience getAudience() {
        return audience;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any part may be null: writeParcelable writes a null marker, and readParcelable then
        // returns null for that part.
        dest.writeParcelable(content, flags);
        dest.writeParcelable(sender, flags);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(audience, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild the bean from a Parcel, so it must stay public,
     * static and final.
     */
    public static final Creator<ChatRiddleBean> CREATOR = new Creator<ChatRiddleBean>() {
        @Override
        public ChatRiddleBean createFromParcel(Parcel source) {
            return new ChatRiddleBean(source);
        }

        @Override
        public ChatRiddleBean[] newArray(int size) {
            return new ChatRiddleBean[size];
        }
    };

    /** The coloured words of the message text itself. */
    public static class Content implements Parcelable {
        public ArrayList<RiddleTextAttr> attributeTexts;

        public Content() {
        }

        protected Content(Parcel in) {
            // Builds the list with RiddleTextAttr.CREATOR to match writeTypedList below; a list
            // written as null comes back as null.
            attributeTexts = in.createTypedArrayList(RiddleTextAttr.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(attributeTexts);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }
}
