package com.bralefen.tagging.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tag of a tag picker: a live-topic tag (prepare live) or a profile tag. position is its index
 * in the list it was loaded into; edit marks a tag the user typed in; add marks the trailing entry
 * that opens input instead of selecting. kind, count and isMe describe a profile tag; tags shown
 * in the selected list have isSelectedListItem set.
 */
public class Tag implements Parcelable {
    public int position;
    public String text;
    public boolean edit;
    public boolean selected;
    public boolean add;
    public int kind;
    public int count;
    public boolean isMe;
    public boolean isSelectedListItem;

    public Tag(int position, String text, boolean edit, boolean selected) {
        this(position, text, edit, selected, false);
    }

    public Tag(int position, String text, boolean edit, boolean selected, boolean add) {
        this.position = position;
        this.text = text;
        this.edit = edit;
        this.selected = selected;
        this.add = add;
    }

    protected Tag(Parcel in) {
        position = in.readInt();
        text = in.readString();
        edit = in.readByte() != 0;
        selected = in.readByte() != 0;
        add = in.readByte() != 0;
        kind = in.readInt();
        count = in.readInt();
        isMe = in.readByte() != 0;
        isSelectedListItem = in.readByte() != 0;
    }

    /**
     * The text shown on the tag.
     */
    public String getLabel() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(text);
        dest.writeByte((byte) (edit ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (add ? 1 : 0));
        dest.writeInt(kind);
        dest.writeInt(count);
        dest.writeByte((byte) (isMe ? 1 : 0));
        dest.writeByte((byte) (isSelectedListItem ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
