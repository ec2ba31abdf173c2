// Stand-in for the SUD game SDK wrapper's SudFSTAPPDecorator: sends the app's states to the loaded game as the
// SUD protocol's JSON.
package tech.sud.mgp.SudMGPWrapper.decorator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;

public class SudFSTAPPDecorator {
    private ISudFSTAPP app;

    public void setISudFSTAPP(ISudFSTAPP app) {
        this.app = app;
    }

    /** Without a loaded game the listener is told of the failure. */
    public boolean notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
        if (app == null) {
            if (listener != null) {
                listener.onFailure(-1, "game not loaded");
            }
            return false;
        }
        return app.notifyStateChange(state, dataJson, listener);
    }

    /** Tells the game whether the user's text hit a key word. */
    public void notifyAPPCommonSelfTextHitState(boolean isHit, String keyWord, String text, String wordType,
                                                List<String> keyWordList, List<Integer> numberList) {
        JSONObject state = new JSONObject();
        try {
            state.put("isHit", isHit);
            state.put("keyWord", keyWord);
            state.put("text", text);
            state.put("wordType", wordType);
            if (keyWordList != null) {
                state.put("keyWordList", new JSONArray(keyWordList));
            }
            if (numberList != null) {
                state.put("numberList", new JSONArray(numberList));
            }
        } catch (JSONException e) {
            return;
        }
        notifyStateChange("app_common_self_text_hit", state.toString(), null);
    }

    public boolean destroyMG() {
        ISudFSTAPP loaded = app;
        app = null;
        return loaded != null && loaded.destroyMG();
    }
}
