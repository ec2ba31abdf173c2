/*
 * Feeds a list with up to three kinds of rows: an optional anchor row, one row per clip, and an
 * optional replay row at the end. Positions map to these kinds by counting. The head takes
 * position 0 when present, clips follow, and the foot comes last. The anchor row can follow the
 * anchor or open their profile. Clip and replay rows open the video player with the clip list and
 * the relate id from the screen's callback.
 */
package com.bralefen.moment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.moment.bean.MomentFootBean;
import com.bralefen.moment.bean.MomentHeadBean;
import com.bralefen.moment.bean.MomentItemBean;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.TimeUtils;
import com.bralefen.video.utils.VideoUtil;
import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

/**
 * The highlight clips of a live: the anchor's row (with follow), one row per clip, and the whole
 * replay as the last row. A clip opens the video player over the clip list.
 */
public class MomentAdapter extends BaseAdapter {

    /** What the adapter needs from its screen to open the player on the same list. */
    public interface MomentsAapterCallback {
        String getOffset();

        /**
         * Sent with a follow and handed to the player. With no callback set, the follow gets null
         * and the player gets an empty string.
         */
        String getRelateId();
    }

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;

    private final Context context;
    private final String from;
    private MomentsAapterCallback callback;
    private MomentHeadBean headBean;
    private MomentFootBean footBean;
    /**
     * Never null, because setItems swaps null for an empty list; getCount and the position
     * arithmetic read it directly.
     */
    private ArrayList<MomentItemBean> items = new ArrayList<>();

    public MomentAdapter(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    public void setCallback(MomentsAapterCallback callback) {
        this.callback = callback;
    }

    public void setHeadBean(MomentHeadBean headBean) {
        // Unlike the other setters, this does not call notifyDataSetChanged, so a new head shows
        // on the next refresh, such as a setFootBean or setItems call.
        this.headBean = headBean;
    }

    public void setFootBean(MomentFootBean footBean) {
        this.footBean = footBean;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<MomentItemBean> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    private int headCount() {
        // The head row needs both the bean and its anchor, because bindHead reads userInfo without
        // a null check.
        return headBean != null && headBean.userInfo != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        // With a head, three clips and a tail, the count is 1 + 3 + 1 = 5.
        return headCount() + items.size() + (footBean != null ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three TYPE_ values 0 to 2, because the list recycles views per type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headCount()) return TYPE_HEAD;
        // In the five-row example, positions 1 to 3 give clip indexes 0 to 2 and position 4 falls
        // through to the tail.
        if (position - headCount() < items.size()) return TYPE_ITEM;
        return TYPE_FOOT;
    }

    @Override
    public Object getItem(int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                return headBean;
            case TYPE_ITEM:
                return items.get(position - headCount());
            default:
                return footBean;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (type == TYPE_HEAD) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.user_moment_head, parent, false);
            bindHead(view);
            return view;
        }
        // Clips and the tail share one layout. The list only hands back a convertView of the same
        // type, so a head view never arrives here.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.user_moment_item, parent, false);
        if (type == TYPE_ITEM) {
            MomentItemBean item = items.get(position - headCount());
            bindClip(view, item.cover, item.duration, item.videoid);
        } else {
            bindClip(view, footBean.cover, footBean.duration, footBean.videoid);
        }
        return view;
    }

    private void bindHead(View view) {
        GlideImageLoader.Companion.getInstance().loadDefault(headBean.userInfo.avatar, (ImageView) view.findViewById(R.id.moment_head_avatar));
        ((TextView) view.findViewById(R.id.moment_head_name)).setText(headBean.userInfo.getVerifiedName());
        TextView follow = view.findViewById(R.id.moment_head_follow);
        // The follow button is hidden on the user's own row; a null uid counts as someone else.
        boolean self = headBean.userInfo.getUid() != null && headBean.userInfo.getUid().equals(UserUtilsLite.getUserId());
        follow.setVisibility(self ? View.GONE : View.VISIBLE);
        follow.setText(headBean.userInfo.followed ? R.string.user_followed : R.string.user_follow);
        follow.setOnClickListener(v -> {
            // Only an unfollowed anchor triggers a request. The label is set from followed when
            // the row is bound.
            if (!headBean.userInfo.followed) UserNetHelper.followUser(headBean.userInfo.getUid(), callback == null ? null : callback.getRelateId());
        });
        view.findViewById(R.id.moment_head_avatar).setOnClickListener(v ->
                PersonalActivity.start(context, headBean.userInfo.getUid(), from, 0));
    }

    private void bindClip(View view, String cover, long duration, final String videoId) {
        GlideImageLoader.Companion.getInstance().loadDefault(cover, (ImageView) view.findViewById(R.id.moment_item_cover));
        ((TextView) view.findViewById(R.id.moment_item_duration)).setText(TimeUtils.formatDuration(duration));
        view.setOnClickListener(v -> {
            if (context instanceof Activity) {
                // The replay row also passes the clip list, so the player gets the clips with the
                // replay's video id. Nulls become empty strings, and the click does nothing when
                // the context is not an Activity.
                VideoUtil.jumpToVideo((Activity) context, "", callback == null ? "" : callback.getRelateId(),
                        videoId == null ? "" : videoId, from == null ? "" : from, items);
            }
        });
    }
}
