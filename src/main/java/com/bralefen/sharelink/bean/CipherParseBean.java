/*
 * Carries the passcode reading between components as a Parcelable. BaseBean's fields go first,
 * then the id and schema, then each nested object behind a presence byte, so a null sharer or
 * confirm comes back null.
 */
package com.bralefen.sharelink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

/**
 * The server's reading of a shared passcode: its id, the page it opens (schema), who shared it and the text and
 * button of the dialog that offers to open it. An empty cipher_id means the text was no passcode.
 */
public class CipherParseBean extends BaseBean {
    public String cipher_id;
    public String schema;
    public Sharer share;
    public Confirm confirm;

    public static class Sharer {
        public String avatar;
        public String nickname;
    }

    public static class Confirm {
        public String content;
        public String button_text;
    }

    public CipherParseBean() {
    }

    protected CipherParseBean(Parcel in) {
        // BaseBean's fields are read first because writeToParcel writes them first.
        super(in);
        cipher_id = in.readString();
        schema = in.readString();
        // A byte of 1 means two strings follow; a byte of 0 means nothing follows and share stays
        // null.
        if (in.readByte() != 0) {
            share = new Sharer();
            share.avatar = in.readString();
            share.nickname = in.readString();
        }
        if (in.readByte() != 0) {
            confirm = new Confirm();
            confirm.content = in.readString();
            confirm.button_text = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cipher_id);
        dest.writeString(schema);
        // For example, share null and confirm set writes 0, then 1, then content and button_text.
        dest.writeByte((byte) (share != null ? 1 : 0));
        if (share != null) {
            dest.writeString(share.avatar);
            dest.writeString(share.nickname);
        }
        dest.writeByte((byte) (confirm != null ? 1 : 0));
        if (confirm != null) {
            dest.writeString(confirm.content);
            dest.writeString(confirm.button_text);
        }
    }

    public static final Parcelable.Creator<CipherParseBean> CREATOR = new Parcelable.Creator<CipherParseBean>() {
        @Override
        public CipherParseBean createFromParcel(Parcel in) {
            return new CipherParseBean(in);
        }

        @Override
        public CipherParseBean[] newArray(int size) {
            return new CipherParseBean[size];
        }
    };
}
