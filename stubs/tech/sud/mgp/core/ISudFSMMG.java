// Stand-in for the SUD game SDK's ISudFSMMG: what a loaded game reports to the app.
package tech.sud.mgp.core;

public interface ISudFSMMG {
    void onGameStarted();

    void onGameDestroyed();

    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);
}
