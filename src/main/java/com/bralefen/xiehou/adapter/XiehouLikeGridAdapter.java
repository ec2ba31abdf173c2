/*
 * Shows a grid of liked users whose last cell is a fixed "view all" entry that opens
 * XiehouLikeActivity. setItems replaces the contents, and each ItemHolder stores its bound
 * position so its click listener can tell the last cell from a user cell. The last list element's
 * own data is never shown or opened, because its cell shows a drawable and a fixed label instead.
 * Other cells open a watch list or a profile as in XiehouLikeAdapter, with the source tag
 * "meet_use_up".
 */
package com.bralefen.xiehou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.xiehou.R;
import com.bralefen.xiehou.XiehouLikeActivity;
import com.bralefen.xiehou.bean.XiehouLikeBean;

import java.util.ArrayList;
import java.util.List;

public class XiehouLikeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Assigned once and cleared in place by setItems, so it is never null.
     */
    private List<XiehouLikeBean.ListBean> items = new ArrayList<>();

    public XiehouLikeGridAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getItemCount() {
        // A null list cannot occur, so this is the list size, which is 0 when it is empty.
        return items != null && items.size() > 0 ? items.size() : 0;
    }


    /**
     * The given list's items are copied into the backing list after it is cleared. A null
     * list shows zero cells in getItemCount.
     */
    public void setItems(List<XiehouLikeBean.ListBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(View.inflate(parent.getContext(), R.layout.item_xiehou_like_grid, null));
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;

        /**
         * Set by bind so that the single click listener per holder acts on the row currently
         * shown.
         */
        private int position;

        public ItemHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.like_avatar);
            nicknameView = itemView.findViewById(R.id.like_nickname);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while the list is empty.
                    if (items.size() > 0) {
                        // With 6 items, positions 0 to 4 are user cells and position 5 is the
                        // view-all cell, so the sixth entry's user is never opened.
                        if (position == items.size() - 1) {
                            //点击更多
                            context.startActivity(new Intent(context, XiehouLikeActivity.class));
                        } else {
                            XiehouLikeBean.ListBean bean = items.get(position);
                            if (bean != null) {
                                LiveFeed live = new LiveFeed();
                                live.relateid = bean.liveid;
                                AuchorBean auchorBean = new AuchorBean();
                                auchorBean.uid = bean.uid;
                                live.author = auchorBean;

                                // As in XiehouLikeAdapter, any liveid other than "0", including
                                // null, opens the watch list.
                                if (!TextUtils.equals(bean.liveid, "0")) {
                                    Intent intent = new Intent();
                                    intent.setClassName(AppEnvLite.getContext(), "com.bralefen.detail.WatchesListActivity");

                                    intent.putExtra("focusinfo", live);
                                    intent.putExtra("tag", "nearby");
                                    intent.putExtra("subtag", "nearby_xiehou");
                                    intent.putExtra("from", "meet_use_up");
                                    context.startActivity(intent);

                                } else {
                                    Intent intent = new Intent();
                                    intent.setClassName(AppEnvLite.getContext(), "com.bralefen.profile.ta.PersonalActivity");
                                    intent.putExtra("userid", bean.uid);
                                    context.startActivity(intent);
                                }
                            }

                        }

                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            // Both branches sit inside the null check, so a null last element leaves the reused
            // cell showing whatever it showed before instead of the view-all entry.
            XiehouLikeBean.ListBean bean = items.get(position);
            if (bean != null) {
                if (position == items.size() - 1) {
                    // The last cell ignores its bean's avatar and nickname and shows the
                    // like_view_all drawable with a fixed label.
                    avatarView.setImageResource(R.drawable.like_view_all);
                    nicknameView.setText("查看全部");
                } else {
                    GlideImageLoader.Companion.getInstance().loadSimple(bean.avatar, avatarView);
                    nicknameView.setText(bean.nickname);
                }
            }
        }
    }


}
