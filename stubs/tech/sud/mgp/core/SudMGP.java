// Stand-in for the SUD game SDK's SudMGP, the game loader. The games are the SDK's own engine and can't be
// had here: loadMG gives a game that shows an empty view, asks the app for its view rect and its settings, reports that it
// started and its state idle, takes and acknowledges the states the app sends, and reports its end.
package tech.sud.mgp.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class SudMGP {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId,
                                    String language, ISudFSMMG fsmMG) {
        if (activity == null || fsmMG == null || code == null || code.isEmpty()) {
            return null;
        }
        return new LoadedGame(activity, fsmMG);
    }

    private static final class LoadedGame implements ISudFSTAPP {
        private final FrameLayout view;
        private final ISudFSMMG fsmMG;
        private boolean destroyed;

        LoadedGame(Activity activity, final ISudFSMMG fsmMG) {
            this.view = new FrameLayout(activity);
            this.fsmMG = fsmMG;
            MAIN.post(() -> {
                if (destroyed) {
                    return;
                }
                fsmMG.onGetGameViewInfo(new Handle(), "{}");
                fsmMG.onGetGameCfg(new Handle(), "{}");
                fsmMG.onGameStarted();
                fsmMG.onGameStateChange(new Handle(), "mg_common_game_state", "{\"gameState\":0}");
            });
        }

        @Override
        public View getGameView() {
            return view;
        }

        @Override
        public boolean notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            if (listener != null) {
                if (destroyed) {
                    listener.onFailure(-1, "game destroyed");
                } else {
                    listener.onSuccess("{\"ret_code\":0}");
                }
            }
            return !destroyed;
        }

        @Override
        public boolean destroyMG() {
            if (destroyed) {
                return false;
            }
            destroyed = true;
            MAIN.post(fsmMG::onGameDestroyed);
            return true;
        }
    }

    private static final class Handle implements ISudFSMStateHandle {
        @Override
        public void success(String dataJson) {
        }

        @Override
        public void failure(String dataJson) {
        }
    }
}
