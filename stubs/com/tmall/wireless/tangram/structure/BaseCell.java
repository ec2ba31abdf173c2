// Stand-in for Tangram's BaseCell (com.tmall.wireless.tangram): one item of a card, its "type" and its whole JSON.
package com.tmall.wireless.tangram.structure;

import com.tmall.wireless.tangram.dataparser.concrete.Card;

import org.json.JSONObject;

public class BaseCell {
    public String stringType;
    public String id;
    public Card parent;
    /** the item's JSON, as the page gave it */
    public JSONObject extras = new JSONObject();

    public BaseCell() {
    }

    public BaseCell(JSONObject json) {
        extras = json;
        stringType = json.optString("type");
        id = json.optString("id");
    }
}
