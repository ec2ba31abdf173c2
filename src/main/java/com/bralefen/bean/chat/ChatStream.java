package com.bralefen.bean.chat;

import com.bralefen.bean.Relay;
import org.json.JSONObject;

/**
 * The live's stream moved (type 154): the stream's kind, its name and the relay to play it from.
 */
public class ChatStream extends BaseChat {
    public int streamType;
    public String stream;
    public Relay relay;

    public ChatStream() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        streamType = json.optInt("stream_type");
        stream = json.optString("stream");
        relay = Relay.fromJSON(json.optJSONObject("relay"));
        return true;
    }
}
