// Stand-in for the Agora game SDK's GameJsBridgeImpl: the object the game page reaches as "agoraJSBridge".
// The page posts its messages through it; they go to the engine (GameEngine.safeOnMessage).
package io.agora.gamesdk;

import android.webkit.JavascriptInterface;

class GameJsBridgeImpl {
    @JavascriptInterface
    public void postMessage(String messageId, String dataJson) {
        GameEngine.safeOnMessage(messageId, dataJson);
    }
}
