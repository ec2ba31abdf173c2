/*
 * Builds and sends the signed game-service requests: list games, get a join URL and send a gift.
 * Each request method parses the caller's JSON into a map with globalGson and stamps a timestamp
 * and a 30-minute expiry. It then builds a separate map of signed fields, hashes it into the
 * signature header, and enqueues the call on mApi with a BaseResponseCallback. The int return only
 * reports whether the request was enqueued; the outcome arrives later through
 * GameEngine.safeHandleOption or the caller's callback. Call updateEnv after the environment
 * changes so that mApi targets the new base URL.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import io.agora.gamesdk.GameContext;
import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.GameException;
import io.agora.gamesdk.GameOptions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameRepo {
    /**
     * Used both to parse caller JSON and to serialize results and error responses, so numbers keep
     * the Long-or-Double mapping throughout.
     */
    public final Gson globalGson;

    private final GameHttpClient gameClient;
    @NonNull
    private IGameAPI mApi;

    /**
     * Returns an empty path when no game context exists; otherwise it embeds the app id, e.g. app
     * id abc gives cn/v1.0/projects/abc/game-service.
     */
    @NonNull
    private String getPathByEnv() {
        GameContext gCtx = GameEngine.safeGetGameContext();
        if (gCtx == null) {
            return "";
        }
        String appId = gCtx.getAppId();
        return "cn/v1.0/projects/" + appId + "/game-service";
    }

    private long getTimestamp() {
        return System.currentTimeMillis();
    }

    private long getExpireTime(long timestamp) {
        // Thirty minutes in milliseconds: 1000 * 60 * 30 = 1,800,000, so a timestamp of 1,000,000
        // expires at 2,800,000. The product fits in an int before it is widened to long.
        return timestamp + 1000 * 60 * 30;
    }

    public GameRepo() {
        globalGson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        gameClient = new GameHttpClient();
        mApi = gameClient.getAPI(IGameAPI.class);
    }

    public int getGameList(int optionId, @NonNull String optionParams) {
        try {
            long timestamp = getTimestamp();
            long expireTime = getExpireTime(timestamp);

            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // Gson returns null for empty input, hence the fallback map. Malformed JSON throws,
            // and the method returns -2.
            Map<String, Object> options = globalGson.fromJson(optionParams, type);
            if (options == null) options = new HashMap<>();
            // These are put after parsing, so any caller-supplied timestamp or expireTime is
            // overwritten with the signed values.
            options.put("timestamp", timestamp);
            options.put("expireTime", expireTime);

            GameContext gameContext = GameEngine.safeGetGameContext();
            // prepare sign ---
            Map<String, Object> signMap = new HashMap<>();
            signMap.put("timestamp", timestamp);
            signMap.put("expireTime", expireTime);
            signMap.put("appId", gameContext == null ? "" : gameContext.getAppId());
            // Only these five keys, when present, join the signature; any other caller keys are
            // still sent as query parameters but are not signed.
            Object o;
            // from optionParams
            if ((o = options.get("vendorId")) != null) signMap.put("vendorId", o);
            if ((o = options.get("page")) != null) signMap.put("page", o);
            if ((o = options.get("limit")) != null) signMap.put("limit", o);
            if ((o = options.get("startTime")) != null) signMap.put("startTime", o);
            if ((o = options.get("language")) != null) signMap.put("language", o);

            // ready sign str --
            String sign = GameRepoUtil.sha256(GameRepoUtil.getPlaintextByDictionarySort(signMap));

            IGameCallback<Map<String, Object>> resultCallback = new IGameCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> options) {
                    // Success forwards the data as JSON and failure forwards the serialized error
                    // response, both tagged GET_GAME_LIST with the caller's optionId.
                    GameEngine.safeHandleOption(true, optionId, "GET_GAME_LIST", true, globalGson.toJson(options));
                }

                @Override
                public void onFailure(GameException e) {
                    GameEngine.safeHandleOption(true, optionId, "GET_GAME_LIST", false, globalGson.toJson(e.getResponse()));
                }
            };

            // send internal ---
            mApi.getGameList(getPathByEnv(), sign, options)
                .enqueue(new BaseResponseCallback<>(resultCallback));
        } catch (Exception e) {
            GameEngine.log(Level.SEVERE, "getGameList error: " + e.getMessage());
            // -2 means nothing was sent; the 0 below only means the call was enqueued.
            return -2;
        }

        return 0;
    }

    public int getJoinUrl(@NonNull GameOptions options, @NonNull IGameCallback<Map<String, Object>> resultCallback) {
        try {
            // option --
            long timestamp = getTimestamp();
            long expireTime = getExpireTime(timestamp);

            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> optionParams = globalGson.fromJson(options.getOptions(), type);
            if (optionParams == null) optionParams = new HashMap<>();

            // prepare sign ---
            Map<String, Object> signMap = new HashMap<>();
            // Unlike getGameList, this signature covers the path ids and role rather than any
            // caller option.
            signMap.put("timestamp", timestamp);
            signMap.put("expireTime", expireTime);
            GameContext gameContext = GameEngine.safeGetGameContext();
            signMap.put("appId", gameContext == null ? "" : gameContext.getAppId());
            signMap.put("gameId", options.getGameId());
            signMap.put("roomId", options.getRoomId());
            signMap.put("userId", options.getUserId());
            signMap.put("role", options.getRole());

            // ready sign str --
            String sign = GameRepoUtil.sha256(GameRepoUtil.getPlaintextByDictionarySort(signMap));
            // send internal ---
            optionParams.put("timestamp", timestamp);
            optionParams.put("expireTime", expireTime);
            // role and language from GameOptions override any keys of the same name in the parsed
            // options; install_id is empty when there is no context.
            optionParams.put("role", options.getRole());
            optionParams.put("language", options.getLanguage());
            optionParams.put("install_id", (gameContext != null) ? gameContext.getInstallId() : "");

            // The outcome goes straight to the caller's callback rather than through
            // GameEngine.safeHandleOption.
            mApi.getJoinUrl(sign, getPathByEnv(), options.getGameId(), options.getRoomId(), options.getUserId(), optionParams)
                .enqueue(new BaseResponseCallback<>(resultCallback));
        } catch (Exception e) {
            GameEngine.log(Level.SEVERE, "getJoinUrl error:" + e.getMessage());
            return -2;
        }

        return 0;
    }

    public int sendGift(@NonNull GameOptions options, int optionId, @NonNull String optionParams) {
        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> optionParamsMap = globalGson.fromJson(optionParams, type);
            if (optionParamsMap == null) optionParamsMap = new HashMap<>();
            Map<String, Object> signMap = new HashMap<>();
            // Only timestamp and expireTime go into the query here; the parsed map becomes the
            // request body.
            Map<String, Object> urlOptions = new HashMap<>();

            long timestamp = getTimestamp();
            long expireTime = getExpireTime(timestamp);
            GameContext gameContext = GameEngine.safeGetGameContext();
            urlOptions.put("timestamp", timestamp);
            urlOptions.put("expireTime", expireTime);
            signMap.put("timestamp", timestamp);
            signMap.put("expireTime", expireTime);
            signMap.put("appId", gameContext == null ? "" : gameContext.getAppId());
            signMap.put("gameId", options.getGameId());
            signMap.put("roomId", options.getRoomId());
            signMap.put("userId", options.getUserId());
            // The body is signed through an MD5 of globalGson's re-serialization of the map, not
            // of the caller's raw string, so extra whitespace in optionParams does not change the
            // digest.
            String md5Check = GameRepoUtil.md5(globalGson.toJson(optionParamsMap));
            signMap.put("body", md5Check);

            String sign = GameRepoUtil.sha256(GameRepoUtil.getPlaintextByDictionarySort(signMap));

            IGameCallback<Map<String, Object>> tmpObserver = new IGameCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    // Success reports an empty payload, and the first argument is false where
                    // getGameList passes true.
                    GameEngine.safeHandleOption(
                        false, optionId, "SEND_GIFT", true, "");
                }

                @Override
                public void onFailure(GameException e) {
                    GameEngine.safeHandleOption(
                        false, optionId, "SEND_GIFT", false, globalGson.toJson(e.getResponse()));
                }
            };
            mApi.sendGift(getPathByEnv(), sign, options.getGameId(), options.getRoomId(), options.getUserId(), urlOptions, optionParamsMap)
                .enqueue(new BaseResponseCallback<>(tmpObserver));
        } catch (Exception e) {
            GameEngine.log(Level.SEVERE, "sendGift error:" + e.getMessage());
            return -2;
        }
        return 0;
    }

    public void updateEnv() {
        // mApi is re-created because a Retrofit proxy keeps the base URL of the instance that made
        // it.
        gameClient.updateEnv();
        mApi = gameClient.getAPI(IGameAPI.class);
    }

}
