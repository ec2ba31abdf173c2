/*
 * Models one red-packet record whose timing decisions use an estimated server time, currTime. init
 * copies the fly count and main display time from ext and anchors a local clock with
 * SystemClock.elapsedRealtime. updateModTime then moves currTime forward by the whole seconds
 * elapsed since that anchor, and snaps it to WorldRedPackageManager.serverTime when that shared
 * value is ahead. canShow, isExpire, isSendFlyWorldRedPacket and isShowMain are polled checks
 * against currTime, so init must run before them. isExpire also sets status to 3 whenever it finds
 * the packet past expiretime.
 */
package com.bralefen.bean.wallet;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.bralefen.bean.AuchorBean;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.lidroid.xutils.BaseBean;

public class WorldRedPacketItemBean extends BaseBean {

    public WorldRedPacketItemBean() {
    }

    public String ts_id;
    public String dcsn;

    public String hostuid;
    public String feedid;

    public String sender;
    public long amount;
    public String shares;
    public String comment;

    /**
     * canShow treats only 1 as showable. isExpire overwrites this with 3 once the packet has
     * expired.
     */
    public int status;

    public long addtime;
    //修改时间，用于服务器矫正时间使用
    public long modtime;

    public long opentime;

    /**
     * Compared against currTime, so it uses the same units as modtime plus whole elapsed seconds.
     */
    public long expiretime;


    public WorldRedPacketExtBean ext;

    public AuchorBean senderinfo;

    public String guid;
    public String simple_amount;

    public int flyCount = 0;//还可以飞的次数
    public int flynexttime = 0;//多少秒后可以飞
    private static final int FLY_TIME_INTERVAL = 60;

    public boolean has5min = false;


    public int showMainTime;//主飞屏时间


    public boolean canShow() {
        if (isExpire()) {
            return false;
        }
        return status == 1;
    }

    /**
     * The result passes through unchanged from -5 upward and is clamped to -10 below that. For
     * example, with opentime 100, currTime 104 gives -4, while currTime 110 gives -10.
     */
    public long getOpenTimeOffset() {
        long offset = opentime - currTime;
        if (offset < -5) {
            offset = -10;
        }
        return offset;
    }


    public void init(long modtime) {
        // A non-positive argument keeps the modtime the bean already has, such as one read from a
        // Parcel.
        if (modtime > 0) {
            this.modtime = modtime;
        }
        if (ext != null) {
            flyCount = ext.live_count;
            flynexttime = 0;//进入时不限制，直接飞出去
            // Seconds from ext become milliseconds, so show_time 5 gives 5000.
            showMainTime = ext.show_time * 1000;
        }
        // Both the elapsed-time anchor and currTime restart here; updateModTime measures from this
        // anchor.
        lastUpdateTime = SystemClock.elapsedRealtime();
        currTime = this.modtime;
    }

    public boolean isExpire() {
        long offset = expiretime - currTime;
        if (offset <= 0) {
            status = 3;
            return true;
        }
        return false;
    }

    /**
     * Each call counts flynexttime down by one, so the spacing between sends is counted in calls,
     * not seconds. With flyCount 2 after init, call 1 returns true and sets flynexttime to 60.
     * Calls 2 to 61 count it down to 0, and call 62 returns true again, leaving flyCount at 0.
     */
    public boolean isSendFlyWorldRedPacket() {
        if (isExpire()) {
            return false;
        }
        if (flyCount > 0) {
            if (flynexttime <= 0) {
                flynexttime = FLY_TIME_INTERVAL;
                //可以飞
                flyCount--;
                return true;
            } else {
                flynexttime--;
            }
        }
        return false;
    }

    public boolean isShowMain() {
        if (isExpire()) {
            return false;
        }

        // This compares currTime with addtime in the same units. A gap over 600 clears
        // showMainTime and gives false.
        if (currTime - addtime > 600) {
            showMainTime = 0;
            //离开时间超10分钟不飞主
            return false;
        }
        if (ext != null) {
            showMainTime = ext.show_time * 1000;
            // A show_time of 0 or less gives under 1000 ms, so a fixed 30000 ms is used instead.
            // For example, show_time 0 gives 30000.
            if (showMainTime < 1000) {
                showMainTime = 30000;
            }
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "WorldRedPacketItemBean{" +
                "ts_id='" + ts_id + '\'' +
                ", dcsn='" + dcsn + '\'' +
                ", hostuid='" + hostuid + '\'' +
                ", feedid='" + feedid + '\'' +
                ", sender='" + sender + '\'' +
                ", amount=" + amount +
                ", shares='" + shares + '\'' +
                ", comment='" + comment + '\'' +
                ", status=" + status +
                ", addtime=" + addtime +
                ", modtime=" + modtime +
                ", opentime=" + opentime +
                ", expiretime=" + expiretime +
                ", ext=" + ext +
                ", senderinfo=" + senderinfo +
                ", guid='" + guid + '\'' +
                ", simple_amount='" + simple_amount + '\'' +
                ", flyCount=" + flyCount +
                ", flynexttime=" + flynexttime +
                ", showMainTime=" + showMainTime +
                '}';
    }

    /**
     * Estimated server time. It is set by init and advanced by updateModTime, and it is not
     * written to the Parcel.
     */
    public long currTime;

    /**
     * elapsedRealtime value in milliseconds; updateModTime measures elapsed time from it.
     */
    public long lastUpdateTime;
    /**
     * Scratch value for whole elapsed seconds, reset to 0 after each use.
     */
    public long offsetTime;

    public void updateModTime() {
        if (lastUpdateTime > 0) {
            // Integer division drops fractions, so under one second gives 0 and currTime stays the
            // same. modtime is not advanced on this path, so the offset keeps growing from the
            // same anchor. For example, with modtime 1000, 7.5 s elapsed gives offset 7 and
            // currTime 1007.
            offsetTime = (SystemClock.elapsedRealtime() - lastUpdateTime) / 1000;
            if (offsetTime > 0) {
                currTime = modtime + offsetTime;
                offsetTime = 0;
                long currTimeStamp = WorldRedPackageManager.serverTime.get();
                // If the shared server time is ahead, for example 1020 against 1007, currTime and
                // modtime both jump to 1020 and the anchor restarts. A server time that is behind
                // is ignored.
                if (currTime < currTimeStamp) {
                    currTime = (modtime = currTimeStamp);
                    lastUpdateTime = SystemClock.elapsedRealtime();
                }
            }
        } else {
            // A bean that was never initialised only gets its anchor set here; currTime is left
            // untouched.
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field.
        // currTime, lastUpdateTime, offsetTime and has5min are not written.
        dest.writeString(this.ts_id);
        dest.writeString(this.dcsn);
        dest.writeString(this.hostuid);
        dest.writeString(this.feedid);
        dest.writeString(this.sender);
        dest.writeLong(this.amount);
        dest.writeString(this.shares);
        dest.writeString(this.comment);
        dest.writeInt(this.status);
        dest.writeLong(this.addtime);
        dest.writeLong(this.modtime);
        dest.writeLong(this.opentime);
        dest.writeLong(this.expiretime);
        dest.writeParcelable(this.ext, flags);
        dest.writeParcelable(this.senderinfo, flags);
        dest.writeString(this.guid);
        dest.writeString(this.simple_amount);
        dest.writeInt(this.flyCount);
        dest.writeInt(this.flynexttime);
        dest.writeInt(this.showMainTime);
    }

    protected WorldRedPacketItemBean(Parcel in) {
        this.ts_id = in.readString();
        this.dcsn = in.readString();
        this.hostuid = in.readString();
        this.feedid = in.readString();
        this.sender = in.readString();
        this.amount = in.readLong();
        this.shares = in.readString();
        this.comment = in.readString();
        this.status = in.readInt();
        this.addtime = in.readLong();
        this.modtime = in.readLong();
        this.opentime = in.readLong();
        this.expiretime = in.readLong();
        this.ext = in.readParcelable(WorldRedPacketExtBean.class.getClassLoader());
        this.senderinfo = in.readParcelable(AuchorBean.class.getClassLoader());
        this.guid = in.readString();
        this.simple_amount = in.readString();
        this.flyCount = in.readInt();
        this.flynexttime = in.readInt();
        this.showMainTime = in.readInt();
    }

    /**
     * Rebuilds items through the Parcel constructor. A rebuilt item has currTime 0 until init runs
     * again.
     */
    public static final Parcelable.Creator<WorldRedPacketItemBean> CREATOR = new Parcelable.Creator<WorldRedPacketItemBean>() {
        @Override
        public WorldRedPacketItemBean createFromParcel(Parcel source) {
            return new WorldRedPacketItemBean(source);
        }

        @Override
        public WorldRedPacketItemBean[] newArray(int size) {
            return new WorldRedPacketItemBean[size];
        }
    };


    /**
     * 是否可以在下一个5分钟飞屏
     */
    public boolean openNext5Minutes() {
        return true;
    }
}
