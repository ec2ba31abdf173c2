/*
 * Holds the pieces a live screen is built from: a banner, a channel tag, a cover and a
 * PushLiveForbiddenExtBean. They are carried between components as a Parcelable through BaseBean.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads back the beans that
 * writeToParcel wrote.
 */
package com.bralefen.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.WallData;
import com.bralefen.bean.chat.PushLiveForbiddenExtBean;
import com.lidroid.xutils.BaseBean;

public class LiveDataInfo extends BaseBean {

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<LiveDataInfo> CREATOR = new Creator<LiveDataInfo>() {
        @Override
        public LiveDataInfo createFromParcel(Parcel source) {
            return new LiveDataInfo(source);
        }

        @Override
        public LiveDataInfo[] newArray(int size) {
            return new LiveDataInfo[size];
        }
    };

    public LiveBannerInfo bannerInfo;
    public LiveChannelInfo liveTagInfo;
    public WallData liveCoverInfo;
    public PushLiveForbiddenExtBean liveForbiddenInfo;

    /**
     * Reads the three beans in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    protected LiveDataInfo(Parcel in) {
        this.liveTagInfo = in.readParcelable(LiveChannelInfo.class.getClassLoader());
        this.liveCoverInfo = in.readParcelable(WallData.class.getClassLoader());
        this.liveForbiddenInfo = in.readParcelable(PushLiveForbiddenExtBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.liveTagInfo, flags);
        dest.writeParcelable(this.liveCoverInfo, flags);
        dest.writeParcelable(this.liveForbiddenInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Banner信息
     */
    public static class LiveBannerInfo implements Parcelable {

        public String imgUrl;
        public String gotoSchema;
        public String title;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

}
