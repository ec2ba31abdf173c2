/*
 * Keeps a paged list of replies with a total count and a more flag. Each loaded page goes through
 * processBlock, which masks replies whose author uid BlackManager reports as blacklisted. addAll
 * then either replaces the list (refresh) or appends to it, and copies total and more from the
 * page, while add puts a single reply at the head. add, addAll and processBlock synchronize on
 * this object; clear and remove do not.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.blacklist.BlackManager;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ReplyInfo extends BaseBean {
    public int total;
    public boolean more;
    public List<ReplyBean> replies;

    /**
     * Masks blacklisted replies in place, replacing content with the R.string.sn text and dropping
     * quote, and returns the page's own list rather than a copy. A null page or null list yields a
     * new empty list, so addAll can append the result directly.
     */
    private synchronized List<ReplyBean> processBlock(ReplyInfo replyInfo) {
        List<ReplyBean> originalList;
        if (replyInfo != null && replyInfo.replies != null) {
            for (int i = replyInfo.replies.size() - 1; i >= 0; i--) {
                ReplyBean reply = replyInfo.replies.get(i);
                if (reply.user != null && BlackManager.getInstance().isBlack(reply.user.uid)) { // 过滤黑名单
                    reply.blocked = true;
                    reply.content = StringUtils.getString(R.string.sn);
                    reply.quote=null;
                }
            }
            originalList = replyInfo.replies;
            return originalList;
        } else {
            originalList = new ArrayList<>();
            return originalList;
        }

    }


    public synchronized void add(ReplyBean reply) {
        if (replies == null) {
            replies = new ArrayList<>();
        }
        // Index 0 places the new reply ahead of all loaded ones, so a list [r1, r2] becomes [new,
        // r1, r2].
        replies.add(0, reply);

    }


    public synchronized void addAll(boolean refresh, ReplyInfo replyInfo) {
        if (refresh) {
            // clear empties the existing list object rather than replacing it, so the refreshed
            // page lands in the same list instance.
            clear();
            if (replies == null) {
                replies = new ArrayList<>();
            }
            this.replies.addAll(processBlock(replyInfo));
        } else if (replies != null) {
            replies.addAll(processBlock(replyInfo));
        }
        this.total = replyInfo.total;
        this.more = replyInfo.more;
    }


    /**
     * Resets total but leaves more and the list object itself as they are.
     */
    public void clear() {
        if (replies != null) {
            replies.clear();
        }
        total = 0;
    }

    public void remove(ReplyBean reply) {
        if (reply == null || TextUtils.isEmpty(reply.rid)) {
            return;
        }
        if (Utils.isEmpty(replies)) {
            return;
        }
        // List.remove matches by ReplyBean's equals and removes the first match only.
        replies.remove(reply);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseBean part is written first, so the Parcel constructor must call super(in) before
        // reading replies, more and total in this same order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.replies);
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeInt(this.total);

    }

    public ReplyInfo() {
    }

    protected ReplyInfo(Parcel in) {
        super(in);
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        this.replies = in.createTypedArrayList(ReplyBean.CREATOR);
        this.more = in.readByte() != 0;
        this.total = in.readInt();

    }

    public static final Parcelable.Creator<ReplyInfo> CREATOR = new Parcelable.Creator<ReplyInfo>() {
        @Override
        public ReplyInfo createFromParcel(Parcel source) {
            return new ReplyInfo(source);
        }

        @Override
        public ReplyInfo[] newArray(int size) {
            return new ReplyInfo[size];
        }
    };
}
