// Stand-in for MediaTools' MTOgreScene: builds the serialized configuration of a 3D (Ogre) scene that a
// layer plays. It loads a scene's JSON configuration, records what the app adds (base resources, items,
// timing, fades, position, thumbnail output, story segments) into it, and gives it back as JSON.
package com.mediatools.ogre.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON object in place: load replaces it whole and leaves it as it was when the text is
 * blank or not JSON, and each setter writes or appends one key. Story calls nest: the Story object
 * is made on first use, a segment stays open from storyBuildSegBegin to storyBuildSegEnd (segment
 * setters open one if none is), and a splice joins the role or effect added last, or is dropped
 * when there is none. A failed put throws IllegalArgumentException, and floats are stored as
 * Double.
 */
public class MTOgreScene {
    private static final int ERROR_EMPTY = -1;
    private static final int ERROR_PARSE = -2;

    private JSONObject scene = new JSONObject();
    private JSONObject story;
    private JSONObject segment;
    private JSONObject segmentPart;

    /** Loads a scene configuration; 0 on success, negative when it is empty or not JSON. */
    public int load(String config) {
        if (config == null || config.trim().isEmpty()) {
            return ERROR_EMPTY;
        }
        try {
            scene = new JSONObject(config);
            return 0;
        } catch (JSONException e) {
            return ERROR_PARSE;
        }
    }

    public String getSceneConfig() {
        return scene.toString();
    }

    public void setBaseRes(String path) { put(scene, "BaseRes", path); }
    public void addSceneBegin(String name) { append(scene, "SceneBegin", name); }
    public void addSceneItem(String name) { append(scene, "SceneItems", name); }
    public void setDuration(float seconds) { putF(scene, "Duration", seconds); }
    public void setFrameGap(float seconds) { putF(scene, "FrameGap", seconds); }

    public void setColorFade(float duration, float fadeIn, float fadeOut) {
        JSONObject fade = new JSONObject();
        putF(fade, "Duration", duration);
        putF(fade, "FadeIn", fadeIn);
        putF(fade, "FadeOut", fadeOut);
        put(scene, "ColorFade", fade);
    }

    public void setPosition(float x, float y, float width, float height) {
        JSONObject position = new JSONObject();
        putF(position, "X", x);
        putF(position, "Y", y);
        putF(position, "Width", width);
        putF(position, "Height", height);
        put(scene, "Position", position);
    }

    public void setThumbnailSeq(String dir, String prefix, int start) {
        JSONObject seq = new JSONObject();
        put(seq, "Dir", dir);
        put(seq, "Prefix", prefix);
        put(seq, "Start", start);
        put(scene, "ThumbnailSeq", seq);
    }

    public void storySetEndDeviate(float deviate) { putF(story(), "EndDeviate", deviate); }
    public void storySetRepeatCnt(int count) { put(story(), "RepeatCnt", count); }

    public void storyBuildSegBegin() {
        segment = new JSONObject();
        segmentPart = null;
    }

    public void storySetSegMagicName(String name) { put(segment(), "MagicName", name); }
    public void storySetSegLoop(boolean loop) { put(segment(), "Loop", loop); }
    public void storySetSegDuration(float duration) { putF(segment(), "Duration", duration); }

    public void storyAddSegRole(String name, String baseRes, String extra, int mirror) {
        segmentPart = part(name, baseRes, extra, mirror);
        append(segment(), "Roles", segmentPart);
    }

    public void storyAddSegEffect(String name, String baseRes, String extra, int mirror) {
        segmentPart = part(name, baseRes, extra, mirror);
        append(segment(), "Effects", segmentPart);
    }

    public void storySegRoleAddSplice(float time, String unit, int type) {
        JSONObject splice = new JSONObject();
        putF(splice, "Time", time);
        put(splice, "Unit", unit);
        put(splice, "Type", type);
        if (segmentPart != null) {
            append(segmentPart, "Splices", splice);
        }
    }

    public void storySegEffectAddSplice(float time, String unit) {
        JSONObject splice = new JSONObject();
        putF(splice, "Time", time);
        put(splice, "Unit", unit);
        if (segmentPart != null) {
            append(segmentPart, "Splices", splice);
        }
    }

    public void storyBuildSegEnd() {
        if (segment != null) {
            append(story(), "Segments", segment);
        }
        segment = null;
        segmentPart = null;
    }

    private JSONObject story() {
        if (story == null) {
            story = new JSONObject();
            put(scene, "Story", story);
        }
        return story;
    }

    private JSONObject segment() {
        if (segment == null) {
            storyBuildSegBegin();
        }
        return segment;
    }

    private static JSONObject part(String name, String baseRes, String extra, int mirror) {
        JSONObject part = new JSONObject();
        put(part, "Name", name);
        put(part, "BaseRes", baseRes);
        put(part, "Extra", extra);
        put(part, "Mirror", mirror);
        return part;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private static void putF(JSONObject o, String key, float value) {
        put(o, key, (Object) Double.valueOf(value));
    }

    private static void append(JSONObject o, String key, Object value) {
        JSONArray array = o.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            put(o, key, array);
        }
        array.put(value);
    }
}
