package com.bralefen.bean.comment;

import com.bralefen.bean.feed.IParser;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.utils.StringUtils;
import com.engine.utils.JSONUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of a feed's comments: the top-level comments (comments_first), whether more follow, the
 * total count, and the cursor (offset) for the next page.
 */
public class FeedCommentItemList extends BaseBean {
    public List<FeedCommentItem> comments_first;
    public boolean more;
    public int total;
    public String offset;

    /**
     * Reads a page from a response's "data"; comments of blacklisted authors are kept, with their
     * text replaced by R.string.sn (as ReplyInfo does for replies).
     */
    public static class FeedCommentParser implements IParser<FeedCommentItemList> {
        @Override
        public FeedCommentItemList parse(JSONObject jsonObject) {
            FeedCommentItemList list = jsonObject == null ? null : JSONUtils.fromJson(FeedCommentItemList.class, jsonObject.toString());
            if (list != null && list.comments_first != null) {
                for (FeedCommentItem item : list.comments_first) {
                    if (item.user_first != null && BlackManager.getInstance().isBlack(item.user_first.uid)) {
                        item.content = StringUtils.getString(R.string.sn);
                    }
                }
            }
            return list;
        }
    }
}
