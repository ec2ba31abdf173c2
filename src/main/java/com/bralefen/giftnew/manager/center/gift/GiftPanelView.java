/*
 * Builds a four-column grid of gift cells from a gift list fetched through GiftManagerCache, and
 * keeps it in step with events from the GiftEventSubject it is attached to. Events switch the
 * platform and version key, trigger loads, and set or clear the selected gift. A load's result
 * goes through showList, which orders the gifts and drops duplicates, then retries any pending or
 * default selection. Taps and selectGift never change selectedGift themselves: they only tell the
 * GiftSelectListener, and the highlight moves when a SET_SELECT_GIFT_BEAN event comes back.
 * onDestroy detaches the view from its subject and drops both listeners.
 */
package com.bralefen.giftnew.manager.center.gift;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.IGetGiftListBean;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The gift panel's grid: the gifts of the platform's list, category by category, four a row. It loads the list when
 * the panel asks for it (GET_GIFT_LIST, or CHECK_GIFT_VERSION after a version switch) for the platform it was switched to, shows the selection the panel made
 * (SET_SELECT_GIFT_BEAN), and tells its listener of a tap: a gift not selected is offered for selection, the selected
 * one is unselected, a guard battle or occupy gift goes to the room's guard dialogs. It holds the list for the
 * anchor's filter (HostSpecifiedGiftListFilter): each list it loads is filtered before it shows, and a filter that
 * arrives later loads it again.
 */
public class GiftPanelView extends FrameLayout implements GiftEventObserver, IGetGiftListBean {

    /**
     * Receives the grid's taps and selectGift's matches; the view picks which call to make, and
     * selectedGift itself is not set here.
     */
    public interface GiftSelectListener {
        void onSelectGift(GiftModel giftModel);

        void onGiftH5Click(GiftModel giftModel);

        void onUnselectGift();

        /**
         * ver carries the tapped gift's position field, as onGiftClick passes it.
         */
        void onBattleGiftClick(GiftModel gift, int ver);
    }

    private final RecyclerView grid;
    /**
     * The cells' data in display order, rebuilt only by showList; each giftid appears at most
     * once.
     */
    private final List<GiftModel> gifts = new ArrayList<>();
    private GiftEventSubject eventSubject;
    private GiftSelectListener selectListener;
    private GiftManagerCache.GetGiftListBeanCallBack giftListCallBack;
    /**
     * The last list shown or loaded; null until a load for the current platform returns, and null
     * again after a platform switch or reset.
     */
    private GiftListBean giftList;
    /**
     * Only SET_SELECT_GIFT_BEAN and RESET_GIFT_DATA change this; cells compare against it by
     * giftid.
     */
    private GiftModel selectedGift;
    private GiftModel defaultGift;
    /**
     * A selectGift request made while no list was held; showList retries it each time a non-null
     * list is shown.
     */
    private String pendingGiftId;
    private String pendingGiftName;
    /**
     * Cache key passed to loadGiftListWithKey; SET_GIFT_VERSION_POS changes it, and the change
     * takes effect from the next load on.
     */
    private String versionKey = "live";
    /**
     * category_id of the category moved to the front of the grid.
     */
    private String panelTag;
    private int platform;
    /**
     * Gift count chosen for sending; starts at one, and RESET_GIFT_DATA, onDismiss and
     * resetPopupState(true) set it back to one.
     */
    private int selectedNum = 1;
    private boolean initState = true;
    private boolean pkMode;
    private boolean multipk;

    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setAdapter(new GiftAdapter());
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Leaves the old subject before joining the new one, so the view observes at most one subject
     * and gets no event twice; null only detaches.
     */
    public void setEventSubject(GiftEventSubject subject) {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    public void setGiftSelectListener(GiftSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            // A non-Integer payload, or the platform already set, is ignored; otherwise the grid
            // empties at once and the new platform's list waits for the next load event.
            case SWITCH_PLATFORM:
                if (event.payload instanceof Integer && (Integer) event.payload != platform) {
                    platform = (Integer) event.payload;
                    showList(null);
                }
                break;
            case SET_GIFT_VERSION_POS:
                // Only a non-empty String replaces the key; anything else keeps the previous one.
                if (event.payload instanceof String && !TextUtils.isEmpty((String) event.payload)) {
                    versionKey = (String) event.payload;
                }
                break;
            case GET_GIFT_LIST:
            case CHECK_GIFT_VERSION:
                // Loads for the current platform and versionKey; the grid refreshes when the
                // result arrives.
                loadGiftList();
                break;
            case SET_SELECT_GIFT_BEAN:
                // Any payload that is not a GiftModel, null included, clears the selection.
                selectedGift = event.payload instanceof GiftModel ? (GiftModel) event.payload : null;
                notifyDataChanged();
                break;
            case RESET_GIFT_DATA:
                // Afterwards giftList is null, so onShow loads again if a platform is set.
                selectedGift = null;
                selectedNum = 1;
                showList(null);
                break;
            default:
                break;
        }
    }

    @Override
    public int getPlatform() {
        return platform;
    }

    @Override
    public GiftListBean getGiftListBean() {
        return giftList;
    }

    @Override
    public void getOriginGiftList() {
        loadGiftList();
    }

    protected void loadGiftList() {
        // The platform at request time: if SWITCH_PLATFORM moves from 1 to 2 before platform 1's
        // result arrives, loading (1) no longer equals platform (2), so the stale list is not
        // shown, though giftListCallBack still receives it.
        final int loading = platform;
        // Hands the filter this view as its IGetGiftListBean before the request starts.
        HostSpecifiedGiftListFilter.INSTANCE.setBeanRef(this);
        GiftManagerCache.getInstance().loadGiftListWithKey(versionKey, loading, new GiftManagerCache.GetGiftListBeanCallBack() {
            @Override
            public void onGiftListLoaded(GiftListBean bean) {
                if (loading == platform) {
                    // Stored before refreshGiftList, so getGiftListBean already returns the new
                    // list during that call; showList stores it again.
                    giftList = bean;
                    HostSpecifiedGiftListFilter.INSTANCE.refreshGiftList();
                    showList(bean);
                }
                // Forwarded whether or not the list was shown, so the outside callback also sees
                // results for a platform the view has left.
                if (giftListCallBack != null) {
                    giftListCallBack.onGiftListLoaded(bean);
                }
            }

            @Override
            public void onLoadFailed() {
                // A failure leaves the grid and giftList as they were.
                if (giftListCallBack != null) {
                    giftListCallBack.onLoadFailed();
                }
            }

            @Override
            public void onRepeatLoaded(List<GiftCustomRepeatBean> repeatList) {
                if (giftListCallBack != null) {
                    giftListCallBack.onRepeatLoaded(repeatList);
                }
            }
        });
    }

    /** The list's gifts in category order, each once; the tagged category first. */
    private void showList(GiftListBean bean) {
        // null empties the grid; a bean whose category list is null also leaves it empty, but
        // still counts as a held list for the selection step below.
        giftList = bean;
        gifts.clear();
        if (bean != null && bean.category != null) {
            Set<String> seen = new HashSet<>();
            // Copied so that moving the tagged category does not reorder the bean's own list.
            List<Category> categories = new ArrayList<>(bean.category);
            for (int i = 0; i < categories.size(); i++) {
                // TextUtils.equals treats two nulls as equal, so with no panelTag a category whose
                // category_id is null is moved first.
                if (TextUtils.equals(categories.get(i).category_id, panelTag)) {
                    categories.add(0, categories.remove(i));
                    break;
                }
            }
            for (Category c : categories) {
                for (GiftModel model : c.giftModels) {
                    // The first occurrence wins: with categories A(g1,g2) and B(g2,g3) and tag B,
                    // the order is g2, g3, g1.
                    if (seen.add(model.giftid)) {
                        gifts.add(model);
                    }
                }
            }
        }
        notifyDataChanged();
        if (bean != null) {
            // Retried only for a non-null list, and num -1 keeps selectedNum. A pending gift comes
            // before the default one, and the default is offered only while nothing is selected.
            if (pendingGiftId != null || pendingGiftName != null) {
                selectGift(pendingGiftId, pendingGiftName, -1, -1, platform);
            } else if (defaultGift != null && selectedGift == null) {
                selectGift(defaultGift.giftid, defaultGift.giftname, -1, -1, platform);
            }
        }
    }

    /**
     * Without a listener, taps do nothing. Battle and occupy gifts are checked first, so tapping
     * one never selects or unselects it here.
     */
    private void onGiftClick(GiftModel model) {
        if (selectListener == null) {
            return;
        }
        if (model.isBattleGift() || model.isOccupyGift()) {
            selectListener.onBattleGiftClick(model, model.position);
            return;
        }
        // Tapping the gift already selected, matched by giftid, asks for unselection; any other
        // gift asks for selection.
        if (selectedGift != null && TextUtils.equals(selectedGift.giftid, model.giftid)) {
            selectListener.onUnselectGift();
        } else {
            selectListener.onSelectGift(model);
        }
    }

    /**
     * Selects the gift of the list by its id, or by its name when the id is empty; before the list is there the
     * choice waits for it.
     */
    public void selectGift(String giftId, String name, int position, int num, int ver) {
        // Linear search over the shown gifts; the first match wins, by giftid when giftId is
        // non-empty, otherwise by giftname.
        GiftModel found = null;
        for (GiftModel model : gifts) {
            if (!TextUtils.isEmpty(giftId) ? TextUtils.equals(model.giftid, giftId) : TextUtils.equals(model.giftname, name)) {
                found = model;
                break;
            }
        }
        if (found == null) {
            // The request is remembered only while no list is held; once a list is held, an
            // unknown gift is dropped and any earlier pending request stays as it was.
            if (giftList == null) {
                pendingGiftId = giftId;
                pendingGiftName = name;
            }
            return;
        }
        // Cleared on a match so that later showList calls do not select it again.
        pendingGiftId = null;
        pendingGiftName = null;
        // A num of zero or less keeps the current count.
        if (num > 0) {
            selectedNum = num;
        }
        if (selectListener != null) {
            selectListener.onSelectGift(found);
        }
    }

    public void setDefaultSelectGift(GiftModel gift, boolean landscape) {
        // showList offers this gift after each non-null list when no gift is pending or selected.
        this.defaultGift = gift;
    }

    public void setGiftListCallBack(GiftManagerCache.GetGiftListBeanCallBack callBack) {
        this.giftListCallBack = callBack;
    }

    /** false while a gift waits to be picked from the list being loaded: the list is asked for again. */
    public void setInitState(boolean init) {
        this.initState = init;
        // Only false starts a load.
        if (!init) {
            loadGiftList();
        }
    }

    public GiftModel getSelectedGift() {
        return selectedGift;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    /** The number chosen for the gift goes back to one. */
    public void resetPopupState(boolean reset) {
        if (reset) {
            selectedNum = 1;
        }
    }

    public void setPanelTag(String panelTag) {
        this.panelTag = panelTag;
        // Rebuilds the loaded list in the new order; before any load the tag waits for the first
        // showList.
        if (giftList != null) {
            showList(giftList);
        }
    }

    public void onShow() {
        // A platform of 0 counts as not yet switched, so nothing loads until SWITCH_PLATFORM sets
        // one.
        if (giftList == null && platform != 0) {
            loadGiftList();
        }
    }

    public void onDismiss() {
        resetPopupState(true);
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public void onPkStart() {
        setPkMode(true);
    }

    public void onPkStop() {
        setPkMode(false);
    }

    public void setMultipk(boolean multipk) {
        this.multipk = multipk;
    }

    /** The free PK gifts' waits run on: their cells are drawn again. */
    public void refreshPkFreeGift() {
        notifyDataChanged();
    }

    public void onGiftItemViewChanged(String tag) {
        notifyDataChanged();
    }

    public void refreshLayout() {
        grid.requestLayout();
    }

    public void notifyDataChanged() {
        // A full rebind: every cell recomputes its text and highlight from gifts and selectedGift.
        if (grid.getAdapter() != null) {
            grid.getAdapter().notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        // A load still in flight can update the grid after this, but its result no longer reaches
        // giftListCallBack.
        setEventSubject(null);
        selectListener = null;
        giftListCallBack = null;
    }

    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final GiftModel model = gifts.get(position);
            TextView cell = (TextView) holder.itemView;
            cell.setText(model.giftname + "\n" + model.getRealAmount());
            // Compared by giftid rather than by reference, so a selection taken from an earlier
            // list still highlights the same gift in a reloaded one.
            boolean selected = selectedGift != null && TextUtils.equals(selectedGift.giftid, model.giftid);
            cell.setSelected(selected);
            // 0x33FFFFFF is ARGB white at about one-fifth opacity.
            cell.setBackgroundColor(selected ? 0x33FFFFFF : Color.TRANSPARENT);
            // Set on every bind, so a recycled cell taps the gift it now shows.
            cell.setOnClickListener(v -> onGiftClick(model));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
