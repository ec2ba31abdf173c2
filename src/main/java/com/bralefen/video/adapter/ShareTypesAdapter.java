/*
 * A RecyclerView adapter over its own list of share targets. setData replaces the list and redraws
 * every row. onBindViewHolder fills a row's icon, enabled state and label and wires its click, and
 * dispatch turns the clicked target's code into one call on the listener. The listener is read at
 * click time, so one set after binding still gets clicks; while none is set, clicks do nothing.
 */
package com.bralefen.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.baseui.R;
import com.bralefen.share.ShareViewListener;
import com.bralefen.share.bean.ShareViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets of the full-screen video's share panel as a list: each row shows the target's
 * icon and label, and a tap tells the listener (set by setListener) by the target's code, as ShareGridAdapter
 * does for the share grid.
 */
public class ShareTypesAdapter extends RecyclerView.Adapter<ShareTypesAdapter.TypeHolder> {
    /**
     * setData copies the elements in here, so later changes to the caller's list do not reach the
     * rows.
     */
    private final List<ShareViewType> items = new ArrayList<>();
    private ShareViewListener listener;

    public void setListener(ShareViewListener listener) {
        this.listener = listener;
    }

    public void setData(List<ShareViewType> types) {
        items.clear();
        if (types != null) {
            items.addAll(types);
        }
        // All rows are rebound, since no per-item difference is kept.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        final ShareViewType item = items.get(position);
        holder.icon.setImageResource(item.iconResId);
        // Only the icon's enabled state changes; the row's click is still set below and still
        // dispatches.
        holder.icon.setEnabled(item.enabled);
        holder.label.setText(item.label);
        // The row's code is read from nameResId. item is captured per bind, so a reused holder
        // dispatches the target it was last bound to.
        holder.itemView.setOnClickListener(v -> dispatch(item.nameResId));
    }

    private void dispatch(int code) {
        if (listener == null) {
            return;
        }
        // Each listed code calls exactly one listener method; a code with no case, such as 8 or
        // 10, falls through the switch and does nothing.
        switch (code) {
            case 0:
                listener.onShareWeixin();
                break;
            case 1:
                listener.onShareWeixinCircle();
                break;
            case 2:
                listener.onShareWeibo();
                break;
            case 3:
                listener.onShareQQ();
                break;
            case 4:
                listener.onShareQZone();
                break;
            case 5:
                listener.onShareToHJ();
                break;
            case 6:
                listener.onShareCommand();
                break;
            case 7:
                listener.onCopyLink();
                break;
            case 9:
                listener.onShareSms();
                break;
            case 12:
                listener.onDownload();
                break;
            case 14:
                listener.onShareBralefenIm();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TypeHolder(View view) {
            super(view);
            // Both views are looked up once per holder, so binding a row does no lookups.
            icon = view.findViewById(R.id.M3);
            label = view.findViewById(R.id.N3);
        }
    }
}
