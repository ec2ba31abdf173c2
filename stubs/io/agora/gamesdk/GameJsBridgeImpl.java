// Stand-in for the Agora game SDK's GameJsBridgeImpl: the object the game page reaches as "agoraJSBridge".
// The page posts its messages through it; they go to the engine's GameEngine.safeOnMessage, looked up by
// name so that this stand-in compiles without the engine.
package io.agora.gamesdk;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;

class GameJsBridgeImpl {
    @JavascriptInterface
    public void postMessage(String messageId, String dataJson) {
        try {
            Method onMessage = Class.forName("io.agora.gamesdk.GameEngine").getMethod("safeOnMessage", String.class, String.class);
            onMessage.invoke(null, messageId, dataJson);
        } catch (ReflectiveOperationException e) {
            Log.e("GameJsBridgeImpl", "no game engine for " + messageId, e);
        }
    }
}
