// Stand-in for Tangram's TangramEngine (com.tmall.wireless.tangram; the served one is built on the support
// library's RecyclerView): binds to an AndroidX RecyclerView, parses the page's cards ("type", "items", "style",
// "load", "loadType", "hasMore") and shows each item through its VirtualView template; near the end of a card
// that loads by pages it asks the CardLoadSupport for the next page.
package com.tmall.wireless.tangram;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.dataparser.concrete.PojoGroupBasicAdapter;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.async.CardLoadSupport;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.framework.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TangramEngine {
    /** how many items before a card's end the next page is asked for */
    private static final int PRELOAD = 5;

    private final Context context;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final VafContext vafContext;
    private final PojoGroupBasicAdapter adapter;
    private RecyclerView contentView;
    private boolean autoLoadMore;

    TangramEngine(Context context, Set<String> virtualViewTypes) {
        this.context = context;
        vafContext = new VafContext(context.getApplicationContext());
        ViewManager viewManager = vafContext.getViewManager();
        viewManager.init(context);
        register(VafContext.class, vafContext);
        register(ViewManager.class, viewManager);
        adapter = new PojoGroupBasicAdapter(vafContext, virtualViewTypes);
    }

    public Context getContext() {
        return context;
    }

    public <S> void register(Class<S> type, S service) {
        services.put(type, service);
    }

    public <S> S getService(Class<S> type) {
        return type.cast(services.get(type));
    }

    public PojoGroupBasicAdapter getGroupBasicAdapter() {
        return adapter;
    }

    public RecyclerView getContentView() {
        return contentView;
    }

    public void addCardLoadSupport(CardLoadSupport support) {
        register(CardLoadSupport.class, support);
    }

    public void enableAutoLoadMore(boolean enable) {
        autoLoadMore = enable;
    }

    public void bindView(RecyclerView view) {
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), PojoGroupBasicAdapter.SPANS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        contentView = view;
    }

    public void unbindView() {
        if (contentView != null) {
            contentView.setAdapter(null);
            contentView = null;
        }
    }

    /** the cards of a page */
    public List<Card> parseData(JSONArray data) {
        List<Card> cards = new ArrayList<>();
        if (data == null) return cards;
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            if (json != null) cards.add(new Card(json, parseComponent(json.optJSONArray(Card.KEY_ITEMS))));
        }
        return cards;
    }

    /** the cells of a list of items */
    public List<BaseCell> parseComponent(JSONArray data) {
        List<BaseCell> cells = new ArrayList<>();
        if (data == null) return cells;
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            if (json != null) cells.add(new BaseCell(json));
        }
        return cells;
    }

    public void setData(JSONArray data) {
        adapter.setData(parseData(data));
        loadFirstPageCard();
    }

    /** the first card near the top that loads by pages gets its first page */
    public void loadFirstPageCard() {
        CardLoadSupport loadSupport = getService(CardLoadSupport.class);
        if (loadSupport == null) return;
        List<Card> cards = adapter.getGroups();
        for (int i = 0; i < Math.min(PRELOAD, cards.size()); i++) {
            Card card = cards.get(i);
            if (!TextUtils.isEmpty(card.load) && !card.loaded && card.loadMore) {
                card.loaded = true;
                loadSupport.loadMore(card);
                return;
            }
        }
    }

    /** call from the list's scroll listener: near the end of a card that loads by pages, its next page */
    public void onScrolled() {
        CardLoadSupport loadSupport = getService(CardLoadSupport.class);
        if (contentView == null || loadSupport == null) return;
        if (!(contentView.getLayoutManager() instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) contentView.getLayoutManager()).findLastVisibleItemPosition();
        Card card = adapter.findCardFor(last);
        if (card == null || !card.loadMore || !card.hasMore || card.loading) return;
        if (TextUtils.isEmpty(card.load) && !autoLoadMore) return;
        if (last >= adapter.findLastPositionOfCard(card) - PRELOAD) loadSupport.loadMore(card);
    }

    public void destroy() {
        unbindView();
        adapter.setData(new ArrayList<Card>());
        vafContext.onDestroy();
        services.clear();
    }
}
