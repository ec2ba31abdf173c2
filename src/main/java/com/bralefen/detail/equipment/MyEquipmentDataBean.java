/*
 * Parcelable models for the equipment lists: a response bean holding items; each item with its id,
 * images, texts, use status and types; and a pairing of an item with a list position. Each class
 * writes its fields to a Parcel in one order and reads them back in that same order in its Parcel
 * constructor. Changing one side without the other shifts every later field. The response bean
 * runs BaseBean's own parceling before its list.
 */
package com.bralefen.detail.equipment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class MyEquipmentDataBean extends BaseBean {
    public List<MyEquipmentItem> equipmentLst;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, so super(in) in the Parcel constructor reads them before the
        // list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(equipmentLst);
    }

    public MyEquipmentDataBean() {
    }

    protected MyEquipmentDataBean(Parcel in) {
        super(in);
        // createTypedArrayList gives null when a null list was written.
        this.equipmentLst = in.createTypedArrayList(MyEquipmentItem.CREATOR);
    }

    public static final Parcelable.Creator<MyEquipmentDataBean> CREATOR = new Parcelable.Creator<MyEquipmentDataBean>() {
        @Override
        public MyEquipmentDataBean createFromParcel(Parcel source) {
            return new MyEquipmentDataBean(source);
        }

        @Override
        public MyEquipmentDataBean[] newArray(int size) {
            return new MyEquipmentDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class MyEquipmentItem implements Parcelable {
        /**
         * These are the status values the adapter compares; a new item starts as STATUS_UNUSE.
         */
        public static final int STATUS_UNUSE = 1;
        public static final int STATUS_USED = 2;

        public String equipmentId;
        public String name;
        /**
         * icon and iconBig are read from outside only through getIcon.
         */
        private String icon;
        private String iconBig;
        public String iconEffect;
        public String content;
        public String text;
        public int status = STATUS_UNUSE;
        public String expiredStr;
        public boolean select;

        public int type;
        public int equipmentType;

        /**
         * For equipmentType 7 a non-empty iconBig wins; otherwise icon is returned, and it may be
         * null. For example, type 7 with iconBig set returns iconBig, while type 2 always returns
         * icon.
         */
        public String getIcon() {
            if (equipmentType == 7) {
                if (!TextUtils.isEmpty(iconBig)) {
                    return iconBig;
                }
            }

            return icon;
        }

        @Override
        public String toString() {
            return "MyEquipmentItem{" +
                    "equipmentId='" + equipmentId + '\'' +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", iconBig='" + iconBig + '\'' +
                    ", iconEffect='" + iconEffect + '\'' +
                    ", content='" + content + '\'' +
                    ", text='" + text + '\'' +
                    ", status=" + status +
                    ", expiredStr='" + expiredStr + '\'' +
                    ", select=" + select +

                    ", type=" + type +
                    ", equipmentType=" + equipmentType +
                    '}';
        }

        public MyEquipmentItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.equipmentId);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeString(this.iconBig);
            dest.writeString(this.iconEffect);
            dest.writeString(this.content);
            dest.writeString(this.text);
            dest.writeInt(this.status);
            dest.writeString(this.expiredStr);
            // The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero
            // value.
            dest.writeByte(this.select ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type);
            dest.writeInt(this.equipmentType);
        }

        protected MyEquipmentItem(Parcel in) {
            this.equipmentId = in.readString();
            this.name = in.readString();
            this.icon = in.readString();
            this.iconBig = in.readString();
            this.iconEffect = in.readString();
            this.content = in.readString();
            this.text = in.readString();
            this.status = in.readInt();
            this.expiredStr = in.readString();
            this.select = in.readByte() != 0;
            this.type = in.readInt();
            this.equipmentType = in.readInt();
        }

        public static final Creator<MyEquipmentItem> CREATOR = new Creator<MyEquipmentItem>() {
            @Override
            public MyEquipmentItem createFromParcel(Parcel source) {
                return new MyEquipmentItem(source);
            }

            @Override
            public MyEquipmentItem[] newArray(int size) {
                return new MyEquipmentItem[size];
            }
        };
    }

    /**
     * Pairs an item with its position in a list so both can travel through a Parcel together.
     */
    public static class MyEquipmentCurrentItem implements Parcelable {
        public MyEquipmentItem item;
        public int position;

        public MyEquipmentCurrentItem(int position, MyEquipmentItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The item is nested as a Parcelable and read back with MyEquipmentItem's class
            // loader; a null item comes back as null.
            dest.writeParcelable(this.item, flags);
            dest.writeInt(this.position);
        }

        protected MyEquipmentCurrentItem(Parcel in) {
            this.item = in.readParcelable(MyEquipmentItem.class.getClassLoader());
            this.position = in.readInt();
        }

        public static final Creator<MyEquipmentCurrentItem> CREATOR = new Creator<MyEquipmentCurrentItem>() {
            @Override
            public MyEquipmentCurrentItem createFromParcel(Parcel source) {
                return new MyEquipmentCurrentItem(source);
            }

            @Override
            public MyEquipmentCurrentItem[] newArray(int size) {
                return new MyEquipmentCurrentItem[size];
            }
        };
    }
}
