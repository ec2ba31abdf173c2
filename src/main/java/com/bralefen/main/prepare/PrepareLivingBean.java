/*
 * Holds seven public fields (cover path, title, topic id, end time, livelabel, item id and tip
 * text) and passes them through a Parcel. writeToParcel and the Parcel constructor use the same
 * field order, which must stay in step. equals and hashCode look only at coverPath, title, topicId
 * and endTime, so beans that differ only in livelabel, itemId or tipText compare equal.
 */
package com.bralefen.main.prepare;

import android.os.Parcel;
import android.os.Parcelable;

public class PrepareLivingBean implements Parcelable {
    public String coverPath;
    public String title;
    public int topicId;
    public long endTime;
    public String livelabel;
    public String itemId;
    public String tipText;

    public PrepareLivingBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both in step.
     */
    protected PrepareLivingBean(Parcel in) {
        coverPath = in.readString();
        title = in.readString();
        topicId = in.readInt();
        endTime = in.readLong();
        livelabel = in.readString();
        itemId = in.readString();
        tipText = in.readString();
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLivelabel() {
        return livelabel;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLivelabel(String livelabel) {
        this.livelabel = livelabel;
    }

    /**
     * Parcelable looks up this static CREATOR to rebuild beans and arrays from a Parcel.
     */
    public static final Creator<PrepareLivingBean> CREATOR = new Creator<PrepareLivingBean>() {
        @Override
        public PrepareLivingBean createFromParcel(Parcel in) {
            return new PrepareLivingBean(in);
        }

        @Override
        public PrepareLivingBean[] newArray(int size) {
            return new PrepareLivingBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverPath);
        dest.writeString(title);
        dest.writeInt(topicId);
        dest.writeLong(endTime);
        dest.writeString(livelabel);
        dest.writeString(itemId);
        dest.writeString(tipText);
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrepareLivingBean that = (PrepareLivingBean) o;

        if (getTopicId() != that.getTopicId()) return false;
        if (getEndTime() != that.getEndTime()) return false;
        if (getCoverPath() != null ? !getCoverPath().equals(that.getCoverPath()) : that.getCoverPath() != null)
            return false;
        return getTitle() != null ? getTitle().equals(that.getTitle()) : that.getTitle() == null;
    }

    @Override
    public int hashCode() {
        int result = getCoverPath() != null ? getCoverPath().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + getTopicId();
        // Folds the long's high 32 bits into its low 32 bits, the same way Long.hashCode does.
        result = 31 * result + (int) (getEndTime() ^ (getEndTime() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "PrepareLivingBean{" +
                "coverPath='" + coverPath + '\'' +
                ", title='" + title + '\'' +
                ", topicId=" + topicId +
                ", endTime=" + endTime +
                ", livelabel='" + livelabel + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}
