// Stand-in for the SUD game SDK's ISudListenerNotifyStateChange: the answer to a state the app sent the game.
package tech.sud.mgp.core;

public interface ISudListenerNotifyStateChange {
    void onSuccess(String data);

    void onFailure(int code, String error);
}
