// Stand-in for the QChat IM SDK's AtMessageBody: a text message that may name users.
package com.qihoo.qchat.model;

import android.os.Parcel;

public class AtMessageBody extends TextMessageBody {
    public AtMessageBody(String message) {
        super(message);
    }

    protected AtMessageBody(Parcel in) {
        super(in);
    }

    public static final Creator<AtMessageBody> CREATOR = new Creator<AtMessageBody>() {
        @Override
        public AtMessageBody createFromParcel(Parcel in) {
            return new AtMessageBody(in);
        }

        @Override
        public AtMessageBody[] newArray(int size) {
            return new AtMessageBody[size];
        }
    };
}
