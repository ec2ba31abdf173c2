/*
 * Holds the knight group page data for the current user: three task lists, loved authors, item
 * balance and toast, sign-in info, the user's own group info and club info, plus link and icon
 * strings. It extends BaseBean and parcels its own fields after the parent's, and the Parcel
 * constructor reads them back in the same order. The nested BelongTask is the Parcelable element
 * of the task lists, and BelongItem is a separate BaseBean record. isRoleManager derives the
 * manager role from my.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class KnightBelongBean extends BaseBean {
    /**
     * Rebuilds through the protected Parcel constructor, which reads the parent's part first.
     */
    public static final Parcelable.Creator<KnightBelongBean> CREATOR = new Parcelable.Creator<KnightBelongBean>() {

        @Override
        public KnightBelongBean createFromParcel(Parcel source) {
            return new KnightBelongBean(source);
        }

        @Override
        public KnightBelongBean[] newArray(int size) {
            return new KnightBelongBean[size];
        }
    };

    private BefallProcessInfo befallProcessInfo;

    /**
     * These start as empty lists, so a freshly built bean can be iterated without null checks.
     * After unparceling they hold whatever createTypedArrayList returned, which is null if null
     * was written.
     */
    public List<BelongTask> befallTaskList = new ArrayList<>();
    public List<BelongTask> personTaskList = new ArrayList<>();
    public List<BelongTask> clubTaskList = new ArrayList<>();

    /**
     * These start as null, unlike the task lists.
     */
    public List<KnightAuthorBean> lovedAuthorList;
    public List<KnightAuthorBean> lovedAuthorListV2;

    public int befallItemBalance;
    public String befallItemToast;
    public int befallItemTodayNum;
    public GroupSignInfoBean signInInfo;

    public boolean isGetBefallItem;// 是否需要显示做神器领取
    public int befallItemGetStatus;// 做神器由于条件未达成，而导致的领取失败的状态码。
    public KnightGroupMyInfo my;
    public KnightGroupClubInfoBean clubInfo;
    public String itemIcon;
    public String jumpUrl;

    public String settingToast;

    public KnightBelongBean() {
    }

    public BefallProcessInfo getBefallProcessInfo() {
        return befallProcessInfo;
    }

    /**
     * False when my is null, otherwise whatever my.isManager() reports.
     */
    public boolean isRoleManager() {
        return my != null && my.isManager();
    }

    public void setBefallProcessInfo(BefallProcessInfo befallProcessInfo) {
        this.befallProcessInfo = befallProcessInfo;
    }

    /**
     * Writes the parent's data first, then balance, toast, today count, the three task lists, club
     * info, flag, status code, my, icon, jump link, setting toast and sign-in info. The
     * constructor must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(befallItemBalance);
        dest.writeString(befallItemToast);
        dest.writeInt(befallItemTodayNum);

        dest.writeTypedList(befallTaskList);
        dest.writeTypedList(personTaskList);
        dest.writeTypedList(clubTaskList);
        dest.writeParcelable(clubInfo, flags);
        // isGetBefallItem goes as one byte, 1 or 0.
        dest.writeByte(isGetBefallItem ? (byte) 1 : 0);
        dest.writeInt(befallItemGetStatus);
        dest.writeParcelable(my, flags);
        dest.writeString(itemIcon);
        dest.writeString(jumpUrl);
        dest.writeString(settingToast);
        dest.writeParcelable(signInInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel step for step; the nested objects are read with their own classes'
     * loaders.
     */
    protected KnightBelongBean(Parcel in) {
        super(in);
        this.befallItemBalance = in.readInt();
        this.befallItemToast = in.readString();
        this.befallItemTodayNum = in.readInt();

        // Each list comes back as a new ArrayList built with BelongTask.CREATOR, replacing the
        // empty default.
        this.befallTaskList = in.createTypedArrayList(BelongTask.CREATOR);
        this.personTaskList = in.createTypedArrayList(BelongTask.CREATOR);
        this.clubTaskList = in.createTypedArrayList(BelongTask.CREATOR);
        this.clubInfo = in.readParcelable(KnightGroupClubInfoBean.class.getClassLoader());
        this.isGetBefallItem = in.readByte() != 0;
        this.befallItemGetStatus = in.readInt();
        this.my = in.readParcelable(KnightGroupMyInfo.class.getClassLoader());
        itemIcon = in.readString();
        jumpUrl = in.readString();
        settingToast = in.readString();
        signInInfo = in.readParcelable(GroupSignInfoBean.class.getClassLoader());
    }


    /**
     * One task row: id, status, texts, reward icon, button label and progress values, parceled
     * field by field.
     */
    public static class BelongTask implements Parcelable {
        public static final Parcelable.Creator<BelongTask> CREATOR = new Parcelable.Creator<BelongTask>() {

            @Override
            public BelongTask createFromParcel(Parcel source) {
                return new BelongTask(source);
            }

            @Override
            public BelongTask[] newArray(int size) {
                return new BelongTask[size];
            }
        };

        public String taskId;
        public int status;// 任务的状态，1:已领取，2:未完成,3:可领取.
        public String text;
        public String awardText;
        public String awardIcon;
        public String buttonText;
        public int num;
        public boolean showButton;// 是否显示按钮
        public boolean progressBar;// true，显示进度条，false，不显示进度条,
        /**
         * progressLeft and progressRight are plain ints; nothing here relates them to num or
         * checks their order.
         */
        public int progressLeft;
        public int progressRight;

        /**
         * Named forms of the status codes; status itself is not checked against them.
         */
        public static final int STATUS_HAD_GOT = 1;
        public static final int STATUS_NO_COMPLETE = 2;
        public static final int STATUS_NO_GET = 3;

        public BelongTask() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes showButton last, after the progress values, although it is declared before them;
         * the Parcel constructor follows this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(taskId);
            dest.writeInt(status);
            dest.writeString(text);
            dest.writeString(awardText);
            dest.writeString(awardIcon);
            dest.writeString(buttonText);
            dest.writeInt(num);
            dest.writeByte(progressBar ? (byte) 1 : 0);
            dest.writeInt(progressLeft);
            dest.writeInt(progressRight);
            dest.writeByte(showButton ? (byte) 1 : (byte) 0);
        }

        /**
         * Each boolean is read as a byte, with non-zero meaning true.
         */
        protected BelongTask(Parcel in) {
            this.taskId = in.readString();
            this.status = in.readInt();
            this.text = in.readString();
            this.awardText = in.readString();
            this.awardIcon = in.readString();
            this.buttonText = in.readString();
            this.num = in.readInt();
            this.progressBar = in.readByte() != 0;
            this.progressLeft = in.readInt();
            this.progressRight = in.readInt();
            this.showButton = in.readByte() != 0;
        }
    }

    /**
     * A content record with time, author id, text, cover, live id, status and link, parceled after
     * BaseBean's own data.
     */
    public static class BelongItem extends BaseBean {

        public String addtime;
        public int author;
        public String content;
        public String cover;
        public int liveid;
        public int status;
        public String url;

        public BelongItem() {
        }

        /**
         * Fields follow the parent's data in declaration order, which the Parcel constructor
         * repeats.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(addtime);
            dest.writeInt(author);
            dest.writeString(content);
            dest.writeString(cover);
            dest.writeInt(liveid);
            dest.writeInt(status);
            dest.writeString(url);
        }

        protected BelongItem(Parcel in) {
            super(in);
            this.addtime = in.readString();
            this.author = in.readInt();
            this.content = in.readString();
            this.cover = in.readString();
            this.liveid = in.readInt();
            this.status = in.readInt();
            this.url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Unparcels through the protected constructor, which starts with super(in).
         */
        public static final Parcelable.Creator<BelongItem> CREATOR = new Parcelable.Creator<BelongItem>() {

            @Override
            public BelongItem createFromParcel(Parcel source) {
                return new BelongItem(source);
            }

            @Override
            public BelongItem[] newArray(int size) {
                return new BelongItem[size];
            }
        };

    }
}
