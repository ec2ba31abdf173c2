package com.bralefen.fansgroup.beanv2;

import com.bralefen.bean.AuchorBean;

import java.util.Date;

/**
 * One member of a fans group, as the member list gives it.
 */
public class MemberInfo extends MineMemberInfo {
    public String uid;
    public AuchorBean user_info;
    /** Fans-group level and the intimacy score it stands on. */
    public int level;
    public long level_score;
    /** When the membership ends, in seconds; 0 when unknown. */
    public long expire_time;
    /** The membership ends soon, so other members may remind this one to renew. */
    public boolean expire_time_notice;
    public String expire_time_str;
    public String expire_time_color;
    /** Days the member has signed in. */
    public long signDay;

    public Date getExpireDate() {
        return expire_time > 0 ? new Date(expire_time * 1000L) : null;
    }
}
