package com.bralefen.embroidered;

import android.os.Parcel;

import com.bralefen.push.bean.BasePushMessage;

/**
 * The push (type 249) that drops an embroidered ball; PushMessage hands it to the ball's screen as a Parcelable.
 */
public class PushEmbroiderBall extends BasePushMessage {

    public PushEmbroiderBall() {
    }

    protected PushEmbroiderBall(Parcel in) {
        super(in);
    }

    public static final Creator<PushEmbroiderBall> CREATOR = new Creator<PushEmbroiderBall>() {
        @Override
        public PushEmbroiderBall createFromParcel(Parcel in) {
            return new PushEmbroiderBall(in);
        }

        @Override
        public PushEmbroiderBall[] newArray(int size) {
            return new PushEmbroiderBall[size];
        }
    };
}
