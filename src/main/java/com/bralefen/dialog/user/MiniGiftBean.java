package com.bralefen.dialog.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.virtualimage.info.VirtualHallImageInfo;

/**
 * A user's gift totals as the mini card shows them (sent, received, and in a party room the
 * received xsb), as display text, with which of them the user hides from others
 * (display_config), and the user's virtual image (vimage).
 */
public class MiniGiftBean implements Parcelable {
    public String display_totalsend;
    public String display_totalreceive;
    public String display_totalxsb;
    public DisplayConfig display_config;
    public VirtualHallImageInfo vimage;

    public MiniGiftBean() {
    }

    protected MiniGiftBean(Parcel in) {
        display_totalsend = in.readString();
        display_totalreceive = in.readString();
        display_totalxsb = in.readString();
        display_config = in.readParcelable(DisplayConfig.class.getClassLoader());
    }

    /** vimage is not parcelled. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(display_totalsend);
        dest.writeString(display_totalreceive);
        dest.writeString(display_totalxsb);
        dest.writeParcelable(display_config, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiniGiftBean> CREATOR = new Creator<MiniGiftBean>() {
        @Override
        public MiniGiftBean createFromParcel(Parcel source) {
            return new MiniGiftBean(source);
        }

        @Override
        public MiniGiftBean[] newArray(int size) {
            return new MiniGiftBean[size];
        }
    };

    /** self: the card is the user's own; hidden_*: that total is hidden from others. */
    public static class DisplayConfig implements Parcelable {
        public boolean self;
        public boolean hidden_sender;
        public boolean hidden_receiver;
        public boolean hidden_receiver_xsb;

        public DisplayConfig() {
        }

        protected DisplayConfig(Parcel in) {
            self = in.readByte() != 0;
            hidden_sender = in.readByte() != 0;
            hidden_receiver = in.readByte() != 0;
            hidden_receiver_xsb = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(self ? (byte) 1 : (byte) 0);
            dest.writeByte(hidden_sender ? (byte) 1 : (byte) 0);
            dest.writeByte(hidden_receiver ? (byte) 1 : (byte) 0);
            dest.writeByte(hidden_receiver_xsb ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DisplayConfig> CREATOR = new Creator<DisplayConfig>() {
            @Override
            public DisplayConfig createFromParcel(Parcel source) {
                return new DisplayConfig(source);
            }

            @Override
            public DisplayConfig[] newArray(int size) {
                return new DisplayConfig[size];
            }
        };
    }
}
