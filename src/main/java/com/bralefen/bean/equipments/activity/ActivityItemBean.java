/*
 * Describes one display item by id, url and an optional ExtBean of extra left-side text and an
 * avatar flag. getLeftText joins the three ext strings and showAvatar reads the flag. Both treat a
 * missing ext as no text and no avatar. The item and its ExtBean are Parcelables whose write and
 * read sides use matching field orders. TitleCardBean and LinkVoiceBean extend this class and
 * depend on that order by writing and reading the base fields first.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ActivityItemBean implements Parcelable {
    public String id;
    public String url;
    public ExtBean ext;

    /**
     * Joins left_content_1, left_content_sub and left_content in that order, skipping any that are
     * null or empty. For example, "A", null and "B" give "AB", and a null ext gives "".
     */
    public String getLeftText()
    {
        String vishow="";
        if (ext!=null){
           if (!TextUtils.isEmpty(ext.left_content_1)){
               vishow=vishow+ext.left_content_1;
           }
           if (!TextUtils.isEmpty(ext.left_content_sub)){
               vishow=vishow+ext.left_content_sub;
           }
           if (!TextUtils.isEmpty(ext.left_content)){
               vishow=vishow+ext.left_content;
           }
        }
        return vishow;
    }
    /**
     * Only the exact value 1 enables the avatar, so 0, 2 or a missing ext all return false.
     */
    public boolean showAvatar()
    {
        return ext != null && ext.with_avatar == 1;
    }

    @Override
    public String toString() {
        return "ActivityItemBean{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", ext=" + ext +
                '}';
    }

    public static class ExtBean implements Parcelable{
        /**
         * These empty-string defaults apply only to the no-arg constructor; fields read from a
         * Parcel can be null, because readString returns null for a null written by writeString.
         */
        public String left_content_1="";
        public String left_content_sub="";
        public String left_content="";
        public int with_avatar;

        @Override
        public String toString() {
            return "ExtBean{" +
                    "left_content_1='" + left_content_1 + '\'' +
                    ", left_content_sub='" + left_content_sub + '\'' +
                    ", left_content='" + left_content + '\'' +
                    ", with_avatar=" + with_avatar +
                    '}';
        }
        /**
         * Refills an existing instance using the same field order as writeToParcel and the Parcel
         * constructor; a change to one of the three must be made in all of them.
         */
        public void readFromParcel(Parcel in)
        {
            this.left_content_1 = in.readString();
            this.left_content_sub = in.readString();
            this.left_content = in.readString();
            this.with_avatar = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.left_content_1);
            dest.writeString(this.left_content_sub);
            dest.writeString(this.left_content);
            dest.writeInt(this.with_avatar);
        }

        public ExtBean() {
        }

        protected ExtBean(Parcel in) {
            this.left_content_1 = in.readString();
            this.left_content_sub = in.readString();
            this.left_content = in.readString();
            this.with_avatar = in.readInt();
        }

        public static final Creator<ExtBean> CREATOR = new Creator<ExtBean>() {
            @Override
            public ExtBean createFromParcel(Parcel source) {
                return new ExtBean(source);
            }

            @Override
            public ExtBean[] newArray(int size) {
                return new ExtBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        // A null ext is written as a null marker and read back as null, which getLeftText and
        // showAvatar already handle.
        dest.writeParcelable(this.ext, flags);
    }

    public ActivityItemBean() {
    }

    /**
     * Subclasses call this first through super(in) and only then read their own extra field,
     * mirroring their writeToParcel.
     */
    protected ActivityItemBean(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.ext = in.readParcelable(ExtBean.class.getClassLoader());
    }

    public static final Creator<ActivityItemBean> CREATOR = new Creator<ActivityItemBean>() {
        @Override
        public ActivityItemBean createFromParcel(Parcel source) {
            return new ActivityItemBean(source);
        }

        @Override
        public ActivityItemBean[] newArray(int size) {
            return new ActivityItemBean[size];
        }
    };
}
