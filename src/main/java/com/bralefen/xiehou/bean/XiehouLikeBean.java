package com.bralefen.xiehou.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * One page of /meet/likeList: the users who liked me, the cursor of the next page and whether
 * there is one.
 */
public class XiehouLikeBean extends BaseBean {
    public int offset;
    public boolean more;
    public List<ListBean> list;

    public static class ListBean {
        public String uid;
        public String nickname;
        public String avatar;
        /** The room the user is live in, "0" when not live. */
        public String liveid;
    }
}
