/*
 * A bean that pairs a string-to-string map, which starts empty and is replaced whole by its
 * setter, with a from string that stays null until set.
 */
package com.bralefen.main.bean;

import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

public class UserIntimacyToH5 extends BaseBean {
    HashMap<String, String> fishpondRelationInfos = new HashMap<>();
    String from;

    public HashMap<String, String> getFishpondRelationInfos() {
        return fishpondRelationInfos;
    }

    public String getFrom() {
        return from;
    }

    public void setFishpondRelationInfos(HashMap<String, String> fishpondRelationInfos) {
        this.fishpondRelationInfos = fishpondRelationInfos;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
