/*
 * Holds one reply from the popup-dialog interface: the request uid, a batch value, a count, a
 * refresh interval and a list of PopInfo entries, and moves them through Android Parcels.
 * writeToParcel writes the base bean's data first, then the outer fields, then the list through
 * each PopInfo's own writeToParcel. The Parcel constructor, reached through CREATOR, reads back
 * that same sequence. PopInfo adds a helper that reports how long its scene has been shown, in
 * whole seconds.
 */
package com.bralefen.main.activedialog.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 首页以及其他场景活动弹窗统一接口返回实体
 *
 */
public class DialogPopBean extends BaseBean {

    //弹窗场景首页，斗地主，约玩，匹配
    public int scene;//场景激活值，使用本场景活动的scene判断
    public String uid;//接口请求时的uid
    public String batch;//接口请求返回批次值
    /**
     * count travels as its own value and is not computed from popInfoList.
     */
    public int count;//本次获取的弹窗个数
    public int flushSecond;//接口请求刷新时间，可自行使用
    public List<PopInfo> popInfoList; //弹窗信息

    public DialogPopBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the same field sequence as the Parcel constructor but has no super(in) step, so scene
     * must be the first value at the parcel's current position.
     */
    public void readFromParcel(Parcel parcel) {
        scene = parcel.readInt();
        uid = parcel.readString();
        batch = parcel.readString();
        count = parcel.readInt();
        flushSecond = parcel.readInt();
        // A null list written by writeTypedList comes back as null, and an empty list comes back
        // as an empty ArrayList.
        popInfoList = parcel.createTypedArrayList(PopInfo.CREATOR);
    }

    @Override
    public String toString() {
        return "DialogPopBean{" +
                "scene=" + scene +
                ", uid='" + uid + '\'' +
                ", batch='" + batch + '\'' +
                ", count=" + count +
                ", flushSecond=" + flushSecond +
                ", popInfoList=" + popInfoList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base data must go first because the Parcel constructor calls super(in) before
        // reading scene; reordering either side shifts every later read.
        super.writeToParcel(parcel, i);
        parcel.writeInt(scene);
        parcel.writeString(uid);
        parcel.writeString(batch);
        parcel.writeInt(count);
        parcel.writeInt(flushSecond);
        // Each entry is written by PopInfo.writeToParcel, so only the fields that method writes
        // are kept.
        parcel.writeTypedList(popInfoList);
    }

    /**
     * Reached through CREATOR; the reads must match writeToParcel one for one: int, String,
     * String, int, int, then the typed list.
     */
    protected DialogPopBean(Parcel in) {
        super(in);
        scene = in.readInt();
        uid = in.readString();
        batch = in.readString();
        count = in.readInt();
        flushSecond = in.readInt();
        popInfoList = in.createTypedArrayList(PopInfo.CREATOR);
    }

    public static final Parcelable.Creator<DialogPopBean> CREATOR = new Parcelable.Creator<DialogPopBean>() {
        @Override
        public DialogPopBean createFromParcel(Parcel in) {
            return new DialogPopBean(in);
        }

        @Override
        public DialogPopBean[] newArray(int size) {
            return new DialogPopBean[size];
        }
    };

    /**
     * One popup entry. Its parcel layout is the base bean data, then slotId through ext in
     * declaration order. sceneTab, sceneBeginTime and skiped are not parceled, so a copy made
     * through CREATOR holds null, 0 and false for them.
     */
    public static class PopInfo extends BaseBean {
        public String slotId;          //场景Id
        public String uniqueId; //唯一标示
        public int priority; //优先级
        public long startTime;         //生效时间 date传输或者null为不限制起始时间
        public long endTime;       //结束时间 date传输或者null为不限制结束时间
        public String url;            //跳转url 为null或者“”则不跳转
        public String tab;              //首页tab场景 推荐，派对，附近，话题，新秀   如果弹窗在其他场景首页渠道值为“”
        public int delaySecond; //弹窗延迟时间，收到数据后延迟弹出
        public String ext; //携带信息，弹窗自行定义
        public String sceneTab; //场最初见位置tab信息
        public long sceneBeginTime; //场景初见时间
        public boolean skiped = false;//距离下一顺位倒计时启动标记

        public PopInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Starts at slotId with no base-bean step, unlike the Parcel constructor, so slotId must
         * be next in the parcel.
         */
        public void readFromParcel(Parcel parcel) {
            slotId = parcel.readString();
            uniqueId = parcel.readString();
            priority = parcel.readInt();
            startTime = parcel.readLong();
            endTime = parcel.readLong();
            url = parcel.readString();
            tab = parcel.readString();
            delaySecond = parcel.readInt();
            ext = parcel.readString();
        }

        /**
         * Elapsed milliseconds since sceneBeginTime, truncated to seconds by integer division: a
         * scene begun 4,500 ms ago gives 4. If sceneBeginTime is still 0, the result is the
         * seconds since the Unix epoch.
         */
        public long getSceneDuringTime() {
            return (System.currentTimeMillis() - sceneBeginTime) / 1000;
        }

        @Override
        public String toString() {
            // Leaves out ext and the scene fields; startTime and endTime are printed in quotes
            // even though they are longs.
            return "PopInfo{" +
                    "slotId='" + slotId + '\'' +
                    ", uniqueId='" + uniqueId + '\'' +
                    ", priority=" + priority +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", url='" + url + '\'' +
                    ", tab='" + tab + '\'' +
                    ", delaySecond=" + delaySecond +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Keeps the same base-first order that the Parcel constructor expects.
            super.writeToParcel(parcel, i);
            parcel.writeString(slotId);
            parcel.writeString(uniqueId);
            parcel.writeInt(priority);
            parcel.writeLong(startTime);
            parcel.writeLong(endTime);
            parcel.writeString(url);
            parcel.writeString(tab);
            parcel.writeInt(delaySecond);
            parcel.writeString(ext);
        }

        /**
         * Reads exactly what writeToParcel writes after super(in), ending with ext.
         */
        protected PopInfo(Parcel in) {
            super(in);
            slotId = in.readString();
            uniqueId = in.readString();
            priority = in.readInt();
            startTime = in.readLong();
            endTime = in.readLong();
            url = in.readString();
            tab = in.readString();
            delaySecond = in.readInt();
            ext = in.readString();
        }

        public static final Parcelable.Creator<PopInfo> CREATOR = new Parcelable.Creator<PopInfo>() {
            @Override
            public PopInfo createFromParcel(Parcel in) {
                return new PopInfo(in);
            }

            @Override
            public PopInfo[] newArray(int size) {
                return new PopInfo[size];
            }
        };
    }
}
