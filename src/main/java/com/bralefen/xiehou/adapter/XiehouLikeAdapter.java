/*
 * Supplies the rows of the liked list inside RecyclerListViewWrapper. A header result replaces all
 * rows and a footer result appends to them; both redraw the whole list. Each row shows an avatar,
 * a nickname and a live tag. A tap opens a watch-list screen when the entry's liveid is not "0"
 * and a profile screen otherwise, both reached by class name.
 */
package com.bralefen.xiehou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.xiehou.R;
import com.bralefen.xiehou.bean.XiehouLikeBean;

import java.util.ArrayList;
import java.util.List;

public class XiehouLikeAdapter extends RecyclerListViewWrapper.RefreshAdapter<XiehouLikeBean, XiehouLikeBean> {
    /**
     * Assigned once and never reassigned, so the null checks on it always pass.
     */
    private List<XiehouLikeBean.ListBean> items = new ArrayList<>();


    public XiehouLikeAdapter(AdapterLoadingView.Listener loadingViewListener, Context context) {
        super(loadingViewListener, context);
    }

    @Override
    protected void appendFooterData(XiehouLikeBean response) {

        // Pages are appended in server order. A null response or list adds nothing, but the list
        // is still redrawn.
        if (items != null && response != null && response.list != null) {
            items.addAll(response.list);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void prependHeaderData(XiehouLikeBean response) {

        // A null header result keeps the old rows.
        if (items != null && response != null && response.list != null) {
            // The clear happens only once a list has arrived, so an empty list from the server
            // removes every row.
            items.clear();
            items.addAll(response.list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // An empty list yields 0 through the fallback, which is the same as its size.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same type, 0.
        return 0;
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        ItemHolder itemHolder = ((ItemHolder) holder);
        itemHolder.bind(position);
    }


    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int type) {
        return new ItemHolder(View.inflate(parent.getContext(), R.layout.item_xiehou_like, null));
    }


    private class ItemHolder extends FeedViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView liveTagView;

        /**
         * Set by bind so that the click listener, created once per holder, reads the item for the
         * row currently shown, since holders are reused.
         */
        private int position;

        public ItemHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.like_avatar);
            nicknameView = itemView.findViewById(R.id.like_nickname);
            liveTagView = itemView.findViewById(R.id.live_tag);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at tap time, so it reflects the list as it is then
                    // rather than when the row was built.
                    XiehouLikeBean.ListBean bean = items.get(position);
                    if (bean != null) {
                        // The watch-list target gets a LiveFeed that carries only the liveid, as
                        // relateid, and an author holding only the uid.
                        LiveFeed live = new LiveFeed();
                        live.relateid = bean.liveid;
                        AuchorBean auchorBean = new AuchorBean();
                        auchorBean.uid = bean.uid;
                        live.author = auchorBean;

                        // TextUtils.equals treats null as unequal to "0", so a null liveid is
                        // taken as live and opens the watch list.
                        if (!TextUtils.equals(bean.liveid, "0")) {
                            Intent intent = new Intent();
                            // The target is named by a string, so a renamed class is not caught at
                            // compile time and fails only when the intent is resolved.
                            intent.setClassName(AppEnvLite.getContext(), "com.bralefen.detail.WatchesListActivity");

                            intent.putExtra("focusinfo", live);
                            intent.putExtra("tag", "nearby");
                            intent.putExtra("subtag", "nearby_xiehou");
                            // This source tag, "meet_favorite", differs from the "meet_use_up"
                            // that the grid adapter sends.
                            intent.putExtra("from", "meet_favorite");
                            context.startActivity(intent);

                        } else {
                            Intent intent = new Intent();
                            intent.setClassName(AppEnvLite.getContext(), "com.bralefen.profile.ta.PersonalActivity");
                            intent.putExtra("userid", bean.uid);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;

            XiehouLikeBean.ListBean bean = items.get(position);
            if (bean != null) {
                GlideImageLoader.Companion.getInstance().loadSimple(bean.avatar, avatarView);
                nicknameView.setText(bean.nickname);
                // INVISIBLE rather than GONE keeps the tag's space, so nicknames line up whether
                // or not an entry is live.
                if (!TextUtils.equals(bean.liveid, "0")) {
                    liveTagView.setVisibility(View.VISIBLE);
                } else {
                    liveTagView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
