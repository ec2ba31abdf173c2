package com.bralefen.bean.comment;

import com.bralefen.bean.AuchorBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * A comment on a feed: its author (user_first), the user it answers (user_second, for a reply),
 * likes, and the first replies under it (comments_second, total of them in all). type "1" is a gift
 * comment whose extend is the gift as JSON (see Gift).
 */
public class FeedCommentItem extends BaseBean {
    public String comment_id;
    public String first_id;
    public String relateid;
    public AuchorBean user_first;
    public AuchorBean user_second;
    public String content;
    public String addtime;
    public String ip_location;
    public String type;
    public String extend;
    public long favorite;
    public boolean isfavorite;
    public int total;
    public int offset;
    public List<FeedCommentItem> comments_second;

    public String getComment_id() {
        return comment_id;
    }

    public String getType() {
        return type;
    }

    public String getExtend() {
        return extend;
    }

    public void setIsfavorite(boolean isfavorite) {
        this.isfavorite = isfavorite;
    }
}
