package com.bralefen.giftnew.manager.center.backpack.panel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.Category;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.utils.TimeUtils;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The backpack's panel (layout gift_backpack_panel): its title bar (ku, a tap goes back to the
 * gifts), the receivers' row (k8), the grid of the items held (k_), the page dots (kb) and the
 * bottom bar (k9). It makes its BackpackPanelManager when inflated; taps on the items go to the
 * manager's BackpackSelectListener.
 */
public class BackpackPanelView extends RelativeLayout {

    /** Asked to show the user search that picks whom an item is paid for. */
    public interface BackpackShowSearchListener {
        void onShowSearch();
    }

    private static final int SPAN_COUNT = 4;

    private final List<BackpackItem> items = new ArrayList<>();
    private BackpackPanelManager manager;
    private BackpackPanelManager.BackpackSelectListener selectListener;
    private RecyclerView listView;
    private TextView titleView;
    private boolean released;

    public BackpackPanelView(Context context) {
        super(context);
    }

    public BackpackPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.ku);
        listView = findViewById(R.id.backpack_list);
        listView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        listView.setAdapter(new ItemAdapter());
        manager = new BackpackPanelManager(this);
        titleView.setOnClickListener(v -> manager.onCloseBackpack());
        BackpackManager.setItemUsedListener(item -> load());
    }

    public BackpackPanelManager getManager() {
        return manager;
    }

    public void setEventSubject(GiftEventSubject subject) {
        manager.setEventSubject(subject);
    }

    /** Loads the items held. */
    public void load() {
        manager.loadPlatformBackpack();
    }

    /** The panel is closed: its pick and the receivers' row are dropped. */
    public void onDismiss() {
        manager.clearSelection();
        manager.reset();
    }

    /** Pays the picked item for the given user (from the search). */
    public void setPayForAuthor(AuchorBean author) {
        manager.updateSelectedAuthor(author);
    }

    public void release() {
        released = true;
        BackpackManager.setItemUsedListener(null);
        manager.release();
    }

    public boolean isReleased() {
        return released;
    }

    void setSelectListener(BackpackPanelManager.BackpackSelectListener listener) {
        selectListener = listener;
    }

    /** The time the items' cooldowns are checked against. */
    long getCooldownTime() {
        return TimeUtils.currentTimeMillis();
    }

    void setExtraTitle(GiftExtraTitleBean.Item item) {
        titleView.setText(item != null && item.title != null ? item.title : "背包");
    }

    void setLoadFinished(boolean finished) {
        listView.setVisibility(finished ? VISIBLE : INVISIBLE);
    }

    void resetData() {
        items.clear();
        listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the items of every tab, in order, and answers the loaded item that stands for
     * current (null when there is none).
     */
    BackpackItem bindData(BackpackData data, BackpackItem current, boolean landscape) {
        items.clear();
        BackpackItem picked = null;
        if (data != null) {
            for (Category category : data.getCategory()) {
                for (BackpackItem item : category.itemList) {
                    item.setSelected(false);
                    items.add(item);
                    if (item.equals(current)) {
                        picked = item;
                    }
                }
            }
        }
        listView.getAdapter().notifyDataSetChanged();
        if (selectListener != null) {
            int perPage = SPAN_COUNT * 2;
            selectListener.onPageChanged(0, (items.size() + perPage - 1) / perPage);
        }
        return picked;
    }

    void scrollToPosition(int position) {
        if (position >= 0 && position < items.size()) {
            listView.scrollToPosition(position);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setPadding(8, 24, 8, 24);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final BackpackItem item = items.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(item.name + "\n×" + item.num);
            view.setBackgroundColor(item.isSelected() ? 0xFFFF4081 : 0xFF424242);
            view.setOnClickListener(v -> {
                if (selectListener == null) {
                    return;
                }
                if (item.isSelected()) {
                    selectListener.onCurrentItemClick(item);
                } else {
                    selectListener.onSelect(item);
                }
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
