/*
 * Groups one item per slot in two parallel sets: base slots (mounts, border, medal, title,
 * minicard, chatbg, approach) and the same slots with a _voice suffix, plus link_voice and
 * chatbg_im. Both title slots use TitleCardBean, link_voice uses LinkVoiceBean, and the rest use
 * plain ActivityItemBean. The bean crosses process or component boundaries as a Parcelable.
 * writeToParcel writes all sixteen fields in declaration order, the Parcel constructor reads them
 * back in that same order, and CREATOR wraps that constructor.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityBean implements Parcelable
{
    public ActivityItemBean mounts;
    public ActivityItemBean border;
    public ActivityItemBean medal;
    /**
     * TitleCardBean extends ActivityItemBean with a text field; the same holds for title_voice
     * below.
     */
    public TitleCardBean title;
    public ActivityItemBean minicard;
    public ActivityItemBean chatbg;
    public ActivityItemBean approach;


    public ActivityItemBean mounts_voice;
    public ActivityItemBean border_voice;
    public ActivityItemBean medal_voice;
    public TitleCardBean title_voice;
    public ActivityItemBean minicard_voice;
    public ActivityItemBean chatbg_voice;
    public ActivityItemBean approach_voice;
    /**
     * LinkVoiceBean adds url_animation to the base item and is the only slot of that type.
     */
    public LinkVoiceBean link_voice;
    public ActivityItemBean chatbg_im;

    /**
     * Each item prints through its own toString. TitleCardBean and LinkVoiceBean inherit
     * ActivityItemBean's version, so their text and url_animation do not appear here.
     */
    @Override
    public String toString() {
        return "ActivityBean{" +
                "mounts=" + mounts +
                ", border=" + border +
                ", medal=" + medal +
                ", title=" + title +
                ", minicard=" + minicard +
                ", chatbg=" + chatbg +
                ", approach=" + approach +
                ", mounts_voice=" + mounts_voice +
                ", border_voice=" + border_voice +
                ", medal_voice=" + medal_voice +
                ", title_voice=" + title_voice +
                ", minicard_voice=" + minicard_voice +
                ", chatbg_voice=" + chatbg_voice +
                ", approach_voice=" + approach_voice +
                ", link_voice=" + link_voice +
                ", chatbg_im=" + chatbg_im +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes each value's class name before its data and a null marker for an
        // empty slot. Unset slots therefore come back as null, and subclass items come back as
        // their own type.
        dest.writeParcelable(this.mounts, flags);
        dest.writeParcelable(this.border, flags);
        dest.writeParcelable(this.medal, flags);
        dest.writeParcelable(this.title, flags);
        dest.writeParcelable(this.minicard, flags);
        dest.writeParcelable(this.chatbg, flags);
        dest.writeParcelable(this.approach, flags);

        dest.writeParcelable(this.mounts_voice, flags);
        dest.writeParcelable(this.border_voice, flags);
        dest.writeParcelable(this.medal_voice, flags);
        dest.writeParcelable(this.title_voice, flags);
        dest.writeParcelable(this.minicard_voice, flags);
        dest.writeParcelable(this.chatbg_voice, flags);
        dest.writeParcelable(this.approach_voice, flags);
        dest.writeParcelable(this.link_voice, flags);
        dest.writeParcelable(this.chatbg_im, flags);
    }

    public ActivityBean() {
    }

    /**
     * Reads must follow the exact order written above. Adding or moving a slot in only one of the
     * two methods shifts every later read onto another slot's data.
     */
    protected ActivityBean(Parcel in) {
        this.mounts = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.border = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.medal = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.title = in.readParcelable(TitleCardBean.class.getClassLoader());
        this.minicard = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.chatbg = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.approach = in.readParcelable(ActivityItemBean.class.getClassLoader());

        this.mounts_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.border_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.medal_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.title_voice = in.readParcelable(TitleCardBean.class.getClassLoader());
        this.minicard_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.chatbg_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.approach_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.link_voice = in.readParcelable(LinkVoiceBean.class.getClassLoader());
        this.chatbg_im = in.readParcelable(ActivityItemBean.class.getClassLoader());
    }

    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel source) {
            return new ActivityBean(source);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };
}
