/*
 * Carries the gift wall entry point: full and half-screen jump URLs, two background skin URLs and
 * a list of wall items, each with a type, name, icons, and lit and total counts. The bean and its
 * items are both Parcelable, so they can be passed between Android components. Each CREATOR
 * rebuilds an object through its Parcel constructor, which reads the fields back in a fixed order.
 */
package com.bralefen.giftnew.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * DesC: 点亮礼物墙入口bean
 *
 */
public class GiftWallEntranceBean extends BaseBean {
    public String jumpUrlFull;
    public String jumpUrlHalf;
    public String giftWallBgSkinPersonalUrl;
    public String giftWallBgSkinGiftPanelUrl;

    public List<GiftWallItem> giftWallList;

    public GiftWallEntranceBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's own data is written before this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.jumpUrlFull);
        dest.writeString(this.jumpUrlHalf);
        dest.writeString(this.giftWallBgSkinPersonalUrl);
        dest.writeString(this.giftWallBgSkinGiftPanelUrl);
        // A null list is written as a -1 count, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.giftWallList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected GiftWallEntranceBean(Parcel in) {
        this.jumpUrlFull = in.readString();
        this.jumpUrlHalf = in.readString();
        this.giftWallBgSkinPersonalUrl = in.readString();
        this.giftWallBgSkinGiftPanelUrl = in.readString();
        // Items are rebuilt one by one through GiftWallItem.CREATOR, matching the writeTypedList
        // call.
        this.giftWallList = in.createTypedArrayList(GiftWallItem.CREATOR);
    }

    public static final Parcelable.Creator<GiftWallEntranceBean> CREATOR = new Parcelable.Creator<GiftWallEntranceBean>() {
        @Override
        public GiftWallEntranceBean createFromParcel(Parcel source) {
            return new GiftWallEntranceBean(source);
        }

        @Override
        public GiftWallEntranceBean[] newArray(int size) {
            return new GiftWallEntranceBean[size];
        }
    };

    public static class GiftWallItem implements Parcelable {
        public String type;
        public String name;
        public List<String> iconList;
        public int lightNum;
        public int totalNum;

        public GiftWallItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these in the same order: type, name, icons, lit count,
            // total count. Reordering one side alone shifts every later value.
            dest.writeString(this.type);
            dest.writeString(this.name);
            dest.writeStringList(this.iconList);
            dest.writeInt(this.lightNum);
            dest.writeInt(this.totalNum);
        }

        protected GiftWallItem(Parcel in) {
            this.type = in.readString();
            this.name = in.readString();
            // A null icon list is read back as null.
            this.iconList = in.createStringArrayList();
            this.lightNum = in.readInt();
            this.totalNum = in.readInt();
        }

        public static final Creator<GiftWallItem> CREATOR = new Creator<GiftWallItem>() {
            @Override
            public GiftWallItem createFromParcel(Parcel source) {
                return new GiftWallItem(source);
            }

            @Override
            public GiftWallItem[] newArray(int size) {
                return new GiftWallItem[size];
            }
        };
    }
}
