package com.bralefen.live.quit.caption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The closing captions of a live, pushed to its room when the live ends (type 230): captions is a
 * list of groups, each with its title image and its lines.
 */
public class ChatEndCaption extends com.bralefen.bean.chat.BaseChat {
    public List<CaptionGroup> captionGroups = new ArrayList<>();

    public ChatEndCaption() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        JSONArray list = json.optJSONArray("captions");
        captionGroups = CaptionGroup.parseList(list);
        return list != null;
    }
}
