// Stand-in for the SUD game SDK's ISudFSTAPP: the loaded game as the app drives it (its view, the states the
// app sends it, its end).
package tech.sud.mgp.core;

import android.view.View;

public interface ISudFSTAPP {
    View getGameView();

    boolean notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    boolean destroyMG();
}
