// Stand-in for the SUD game SDK wrapper's SudFSMMGDecorator: takes the game's reports and hands them to the
// listener, the known states parsed into their models. A state that is not handled is answered as succeeded.
package tech.sud.mgp.SudMGPWrapper.decorator;

import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * Forwards a loaded game's reports to the listener that was set last, parsing the three states its
 * constants name into models. Any other state goes to the listener's generic callback, and the
 * handle gets "{}" when no listener is set or that callback returns false.
 */
public class SudFSMMGDecorator implements ISudFSMMG {
    public static final String MG_COMMON_GAME_STATE = "mg_common_game_state";
    public static final String MG_COMMON_GAME_DISCO_ACTION = "mg_common_game_disco_action";
    public static final String MG_COMMON_GAME_DISCO_ACTION_END = "mg_common_game_disco_action_end";

    private SudFSMMGListener listener;

    public void setSudFSMMGListener(SudFSMMGListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGameStarted() {
        if (listener != null) {
            listener.onGameStarted();
        }
    }

    @Override
    public void onGameDestroyed() {
        if (listener != null) {
            listener.onGameDestroyed();
        }
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        if (listener != null) {
            listener.onGetGameCfg(handle, dataJson);
        }
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        if (listener != null) {
            listener.onGetGameViewInfo(handle, dataJson);
        }
    }

    @Override
    public void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson) {
        if (listener == null) {
            handle.success("{}");
            return;
        }
        if (MG_COMMON_GAME_STATE.equals(state)) {
            listener.onGameMGCommonGameState(handle, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameState.class));
        } else if (MG_COMMON_GAME_DISCO_ACTION.equals(state)) {
            listener.onGameMGCommonGameDiscoAction(handle,
                    SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameDiscoAction.class), dataJson);
        } else if (MG_COMMON_GAME_DISCO_ACTION_END.equals(state)) {
            listener.onGameMGCommonGameDiscoActionEnd(handle,
                    SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameDiscoActionEnd.class));
        } else if (!listener.onGameStateChange(handle, state, dataJson)) {
            handle.success("{}");
        }
    }
}
