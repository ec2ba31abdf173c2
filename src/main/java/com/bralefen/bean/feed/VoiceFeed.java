/*
 * Holds a voice item. fromJSON passes the object and its "feed" child to the inherited parseJSON.
 * parseSubJSON builds the recording list with JSONUtils and the picture list with Image.fromJSON.
 * Both lists go to a Parcel as typed lists after the base fields and are read back in that order.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A voice post: its recordings and pictures.
 */
public class VoiceFeed extends BaseFocusFeed {
    /**
     * Both lists stay null when their array is absent, and become empty lists when the array is
     * present but yields no items.
     */
    public List<VoiceInfo> voiceList;
    public List<Image> imageList;

    public VoiceFeed() {
        type = TYPE_VOICE;
    }

    public static VoiceFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        VoiceFeed feed = new VoiceFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        {
            JSONArray a = feedObj.optJSONArray("voices");
            if (a != null) {
                voiceList = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    // Each entry is mapped from its JSON text, and an entry that JSONUtils turns
                    // into null is left out.
                    VoiceInfo item = JSONUtils.fromJson(VoiceInfo.class, String.valueOf(a.optJSONObject(i)));
                    if (item != null) {
                        voiceList.add(item);
                    }
                }
            }
        }
        {
            JSONArray a = feedObj.optJSONArray("images");
            if (a != null) {
                imageList = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    // Entries for which Image.fromJSON returns null are left out.
                    Image item = Image.fromJSON(a.optJSONObject(i));
                    if (item != null) {
                        imageList.add(item);
                    }
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.voiceList);
        dest.writeTypedList(this.imageList);
    }

    protected VoiceFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
        // Read with the element creators in the order writeToParcel wrote them, voices before
        // images.
        this.voiceList = in.createTypedArrayList(VoiceInfo.CREATOR);
        this.imageList = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<VoiceFeed> CREATOR = new Creator<VoiceFeed>() {
        @Override
        public VoiceFeed createFromParcel(Parcel source) {
            return new VoiceFeed(source, source.readInt());
        }

        @Override
        public VoiceFeed[] newArray(int size) {
            return new VoiceFeed[size];
        }
    };
}
