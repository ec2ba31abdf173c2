/*
 * Shows medal icons as RecyclerView items. The constructor converts the dp sizes to pixels once,
 * and setData replaces the whole list. Each item is a plain ImageView built in code, with a fixed
 * size and right margin taken from those pixel values. Its image loads through GlideImageLoader.
 */
package com.bralefen.profile.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AchievementMedalListBean;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The achievement medals on a profile, in a row: each medal's icon, width by height dp, with a gap of
 * space dp after it.
 */
public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.ViewHolder> {

    private final Context context;
    private final int width;
    private final int height;
    private final int space;
    private final List<AchievementMedalListBean.Medal> medals = new ArrayList<>();

    public AchievementAdapter(Context context, int widthDp, int heightDp, int spaceDp) {
        this.context = context;
        // Converted once here, so every holder shares the same pixel sizes instead of converting
        // again on each bind.
        this.width = DisplayUtils.dip2px(widthDp);
        this.height = DisplayUtils.dip2px(heightDp);
        this.space = DisplayUtils.dip2px(spaceDp);
    }

    public void setData(List<AchievementMedalListBean.Medal> list) {
        // Cleared before copying, so a null list empties the row. The items are copied into the
        // adapter's own list, so later changes to the caller's list show only after another
        // setData.
        medals.clear();
        if (list != null) {
            medals.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the constructor was given null.
        ImageView icon = new ImageView(context != null ? context : parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        // Every icon gets the gap on its right, the last one included.
        params.rightMargin = space;
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(icon);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AchievementMedalListBean.Medal medal = medals.get(position);
        // The medal name becomes the content description, so accessibility services can read it.
        holder.icon.setContentDescription(medal.name);
        GlideImageLoader.getInstance().load(medal.icon, holder.icon);
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ViewHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
