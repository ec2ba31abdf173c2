package com.bralefen.user.bean;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.me.bean.VerifiedInfoBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The event that the account requests post on the bus: type tells which request it answers
 * (1 login or activation, 2 logout, 12 relate id, 13 profile, 20/21 binds, 24 verified info,
 * 27/28/29 follow and blacklist, 31 self info, 32 start-live notice, ...), errno 0 is success.
 */
public class UserBean extends BaseBean {

    /** Set when the server rejects the token; the next screen asks the user to log in again. */
    public static boolean needAuth;
    public static boolean tokenFail;

    public int type;
    public String mUserId;
    public String mUserName;
    public String mRelateId;
    public String notice;
    public String source;
    public String captcha;
    public AuchorMeBean anchorBean;
    public List<BindBean> binds;
    public VerifiedInfoBean verifiedInfo;

    public UserBean() {
    }

    public UserBean(int type) {
        this.type = type;
    }
}
