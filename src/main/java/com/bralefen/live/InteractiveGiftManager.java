package com.bralefen.live;

import android.text.TextUtils;

import com.bralefen.bean.comment.GiftInteractiveInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the effect script the renderer plays for an interactive gift (RenderGiftInfo's
 * generateInteractiveScript). The script is the gift effect's JSON; the gift's interactive info
 * carries no fields of its own (see GiftInteractiveInfo), so the generated script is the effect's
 * script itself, parsed and written back out once it is known to be a JSON object.
 */
public final class InteractiveGiftManager {

    private InteractiveGiftManager() {
    }

    /**
     * Returns null when there is no script or the gift is not interactive (no info); throws
     * JSONException when the script is not a JSON object.
     */
    public static String generateScript(String scripts, GiftInteractiveInfo info) throws JSONException {
        if (TextUtils.isEmpty(scripts) || info == null) {
            return null;
        }
        return new JSONObject(scripts).toString();
    }
}
