// Stand-in for Tangram's Card (com.tmall.wireless.tangram): a group of cells with its layout (columns) and its
// page loading state, parsed from a card's JSON.
package com.tmall.wireless.tangram.dataparser.concrete;

import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Card {
    public static final String KEY_TYPE = "type";
    public static final String KEY_STYLE = "style";
    public static final String KEY_ID = "id";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_LOAD_TYPE = "loadType";
    public static final String KEY_API_LOAD = "load";
    public static final String KEY_HAS_MORE = "hasMore";
    public static final int LOAD_TYPE_LOADMORE = 1;

    public String stringType;
    public String id;
    public String load;
    public boolean loadMore;
    public boolean hasMore;
    public boolean loading;
    public boolean loaded;
    /** the next page to ask for */
    public int page = 1;
    /** the card's JSON, as the page gave it */
    public JSONObject extras;
    protected final List<BaseCell> mCells = new ArrayList<>();
    PojoGroupBasicAdapter adapter;

    public Card(JSONObject json, List<BaseCell> cells) {
        extras = json;
        stringType = json.optString(KEY_TYPE);
        id = json.optString(KEY_ID);
        load = json.optString(KEY_API_LOAD);
        loadMore = json.optInt(KEY_LOAD_TYPE) == LOAD_TYPE_LOADMORE;
        hasMore = json.optBoolean(KEY_HAS_MORE);
        addCells(cells);
    }

    /** how many cells share a row: from the container type, or the style's "column" for a grid or waterfall */
    public int getColumns() {
        switch (stringType == null ? "" : stringType) {
            case "2": case "container-twoColumn": return 2;
            case "3": case "container-threeColumn": return 3;
            case "4": case "container-fourColumn": return 4;
            case "9": case "container-fiveColumn": return 5;
            case "1026": case "25": case "container-grid": case "container-waterfall":
                JSONObject style = extras.optJSONObject(KEY_STYLE);
                int column = style == null ? 1 : style.optInt("column", 1);
                return Math.max(1, Math.min(column, 5));
            default: return 1;
        }
    }

    public List<BaseCell> getCells() {
        return mCells;
    }

    public void addCells(List<BaseCell> cells) {
        if (cells == null) return;
        for (BaseCell cell : cells) {
            cell.parent = this;
            mCells.add(cell);
        }
    }

    public boolean removeCell(BaseCell cell) {
        return mCells.remove(cell);
    }

    /** shows the card's cells as they are now */
    public final void notifyDataChange() {
        if (adapter != null) adapter.notifyUpdate();
    }
}
