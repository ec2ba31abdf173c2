/*
 * Carries one page of followed and recommended live feeds across Android Parcels: two LiveFeed
 * lists, following and living counts, a paging offset, a title and a more flag. writeToParcel and
 * the Parcel constructor must use the same order: base fields first, then followings, living,
 * offset, more, title, feeds and rec. Any change to one side must be mirrored on the other.
 * CREATOR lets the platform rebuild instances through that constructor.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseStoreData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.utils.CollectionUtils;

import java.util.List;

public class MyCollectProomDataLoader$ExploreFocusAndRecommend extends BaseStoreData {

    private List<LiveFeed> feeds;
    private List<LiveFeed> rec;
    private int followings;
    private int living;
    private String offset;
    private String title;
    private boolean more;

    public MyCollectProomDataLoader$ExploreFocusAndRecommend() {
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.followings);
        dest.writeInt(this.living);
        dest.writeString(this.offset);
        // The boolean goes out as a single byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        // writeTypedList writes a marker for a null list, and createTypedArrayList turns that
        // marker back into null, so null lists survive the round trip.
        dest.writeTypedList(this.feeds);
        dest.writeTypedList(this.rec);
    }

    protected MyCollectProomDataLoader$ExploreFocusAndRecommend(Parcel in) {
        super(in);
        this.followings = in.readInt();
        this.living = in.readInt();
        this.offset = in.readString();
        this.more = in.readByte() != 0;
        this.title = in.readString();
        this.feeds = in.createTypedArrayList(LiveFeed.CREATOR);
        this.rec = in.createTypedArrayList(LiveFeed.CREATOR);
    }

    public List<LiveFeed> getFeeds() {
        return feeds;
    }

    public int getFollowings() {
        return followings;
    }

    public int getLiving() {
        return living;
    }

    public String getOffset() {
        return offset;
    }

    public List<LiveFeed> getRec() {
        return rec;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEmpty() {
        // True only when both feeds and rec are empty by CollectionUtils. A page with
        // recommendations but no followed feeds is not empty.
        return CollectionUtils.isEmpty(feeds) && CollectionUtils.isEmpty(rec);
    }

    public boolean isMore() {
        return more;
    }

    public void setFeeds(List<LiveFeed> feeds) {
        this.feeds = feeds;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setRec(List<LiveFeed> rec) {
        this.rec = rec;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Parcelable.Creator<MyCollectProomDataLoader$ExploreFocusAndRecommend> CREATOR = new Parcelable.Creator<MyCollectProomDataLoader$ExploreFocusAndRecommend>() {
        @Override
        public MyCollectProomDataLoader$ExploreFocusAndRecommend createFromParcel(Parcel source) {
            return new MyCollectProomDataLoader$ExploreFocusAndRecommend(source);
        }

        @Override
        public MyCollectProomDataLoader$ExploreFocusAndRecommend[] newArray(int size) {
            return new MyCollectProomDataLoader$ExploreFocusAndRecommend[size];
        }
    };

}
