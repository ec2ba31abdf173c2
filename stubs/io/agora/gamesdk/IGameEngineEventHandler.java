// Stand-in for the Agora game SDK's IGameEngineEventHandler: the results of option requests, and the
// messages the game sends the app.
package io.agora.gamesdk;

public abstract class IGameEngineEventHandler {
    public abstract void onGetOptionResult(int operationId, String option, boolean result, String outOptions);

    public abstract void onSetOptionResult(int operationId, String option, boolean result, String reason);

    public abstract void onMessage(String messageId, String message);
}
