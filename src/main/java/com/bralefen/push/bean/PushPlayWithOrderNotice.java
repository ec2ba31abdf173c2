package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Push 304: someone ordered a play-with game from the user. The order (game, buyer, amount, price in beans, the
 * buyer's note), when it was made and when it closes unanswered (server seconds), and the links that accept it
 * and open the room.
 */
public class PushPlayWithOrderNotice extends BasePushMessage {
    public String orderId;
    public String gameName;
    public String buyerNickname;
    public String buyNum;
    public String buyPrice;
    public String buyRemark;
    public long orderCreateTime;
    public long orderAutoCloseTime;
    public String acceptBtnScheme;
    public String roomScheme;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        orderId = json.optString("orderId");
        gameName = json.optString("gameName");
        buyerNickname = json.optString("buyerNickname");
        buyNum = json.optString("buyNum");
        buyPrice = json.optString("buyPrice");
        buyRemark = json.optString("buyRemark");
        orderCreateTime = json.optLong("orderCreateTime");
        orderAutoCloseTime = json.optLong("orderAutoCloseTime");
        acceptBtnScheme = json.optString("acceptBtnScheme");
        roomScheme = json.optString("roomScheme");
    }
}
