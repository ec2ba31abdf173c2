// Stand-in for the QChat IM SDK's RedBagTipMessageBody: the tip that a red packet was received; its text is a
// JSON object whose "act" names what happened.
package com.qihoo.qchat.model;

import android.os.Parcel;

import org.json.JSONObject;

public class RedBagTipMessageBody extends TextMessageBody {
    private String act = "";

    public RedBagTipMessageBody(String json) {
        super(json);
        parse();
    }

    private void parse() {
        try {
            act = new JSONObject(message).optString("act");
        } catch (Exception e) {
            act = "";
        }
    }

    public String getAct() {
        return act;
    }

    protected RedBagTipMessageBody(Parcel in) {
        super(in);
        parse();
    }

    public static final Creator<RedBagTipMessageBody> CREATOR = new Creator<RedBagTipMessageBody>() {
        @Override
        public RedBagTipMessageBody createFromParcel(Parcel in) {
            return new RedBagTipMessageBody(in);
        }

        @Override
        public RedBagTipMessageBody[] newArray(int size) {
            return new RedBagTipMessageBody[size];
        }
    };
}
