// Stand-in for the SUD game SDK wrapper's SudFSMMGListener: the game's reports, the known states parsed.
package tech.sud.mgp.SudMGPWrapper.decorator;

import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.core.ISudFSMStateHandle;

public interface SudFSMMGListener {
    void onGameStarted();

    void onGameDestroyed();

    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState model);

    void onGameMGCommonGameDiscoAction(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoAction model,
                                       String dataJson);

    void onGameMGCommonGameDiscoActionEnd(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoActionEnd model);

    /** Any other state; returns whether it was handled. */
    boolean onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);
}
