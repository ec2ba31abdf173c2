/*
 * Shows LocalVideoInfo frames as fixed-size, center-cropped ImageViews, each loaded from its file
 * path through GlideImageLoader, and keeps one selected index. setData replaces the list, and
 * setSelectedPosition or a tap moves the selection. Either one redraws every row, so the new
 * choice is opaque and the rest go to half alpha. A tap then hands the tapped item to the
 * listener.
 */
package com.bralefen.effvideo.videocover.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.effvideo.LocalVideoInfo;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of cover candidates (frames of the video), each coverWidth x coverHeight; the selected
 * one is shown whole, the others dimmed. A tap selects a frame and tells the listener.
 */
public class CoversAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCoverSelectListener {
        void onCoverSelected(LocalVideoInfo data);
    }

    private final Context context;
    private final int coverWidth;
    private final int coverHeight;
    private final List<LocalVideoInfo> items = new ArrayList<>();
    /**
     * -1 matches no row, so every cover stays dimmed until a position is set or a cover is tapped.
     */
    private int selectedPosition = -1;
    private OnCoverSelectListener listener;

    public CoversAdapter(Context context, int coverWidth, int coverHeight) {
        this.context = context;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    public void setOnCoverSelectListener(OnCoverSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The entries are copied into items, so later changes to the caller's list do not reach the
     * adapter; null just empties the row.
     */
    public void setData(List<LocalVideoInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is used because both the old and the new selected rows change alpha, and
        // only the new index is known here.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each cover gets a fixed size in pixels as given to the constructor; CENTER_CROP fills
        // that box whatever the frame's shape.
        cover.setLayoutParams(new RecyclerView.LayoutParams(coverWidth, coverHeight));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the ImageView.
        return new RecyclerView.ViewHolder(cover) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final LocalVideoInfo info = items.get(position);
        ImageView cover = (ImageView) holder.itemView;
        GlideImageLoader.getInstance().load(new Uri.Builder().scheme("file").path(info.path).build().toString(), cover);
        cover.setAlpha(position == selectedPosition ? 1f : 0.5f);
        cover.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, since rows may
            // have moved since binding; RecyclerView.NO_POSITION (-1) selects nothing.
            setSelectedPosition(holder.getAdapterPosition());
            if (listener != null) {
                listener.onCoverSelected(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
