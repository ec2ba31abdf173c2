// Stand-in for the Agora game SDK's GameContext: the app, user and token the game engine works for, its
// log settings and event handler, and this installation's id (made once and kept in the app's
// preferences).
package io.agora.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.util.UUID;

public class GameContext {
    private static final String PREFS = "agora_game_sdk";
    private static final String KEY_INSTALL_ID = "install_id";

    private final Context context;
    private final String appId;
    private final String uid;
    private volatile String rtmToken;
    private final LogConfig logConfig;
    public final IGameEngineEventHandler eventHandler;

    public GameContext(Context context, String appId, String uid, String rtmToken, LogConfig logConfig,
                       IGameEngineEventHandler eventHandler) {
        this.context = context;
        this.appId = appId;
        this.uid = uid;
        this.rtmToken = rtmToken;
        this.logConfig = logConfig;
        this.eventHandler = eventHandler;
    }

    public String getAppId() { return appId; }
    public String getUId() { return uid; }
    public String getRtmToken() { return rtmToken; }
    public void setRtmToken(String token) { rtmToken = token; }
    public LogConfig getLogConfig() { return logConfig; }

    public boolean isDebuggable() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getInstallId() {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (GameContext.class) {
            String id = prefs.getString(KEY_INSTALL_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_INSTALL_ID, id).apply();
            }
            return id;
        }
    }
}
