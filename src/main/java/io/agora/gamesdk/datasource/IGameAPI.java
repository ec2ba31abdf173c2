/*
 * Declares the three Retrofit endpoints. Each is signed through a signature header and answers
 * with a GameResponse envelope holding a map; GameRepo supplies the path prefix, signature and
 * query maps.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface IGameAPI {
    /**
     * encoded = true stops the slashes in the multi-segment path prefix from being escaped as %2F.
     */
    @NonNull
    @GET("{pathByEnv}/games")
    Call<GameResponse<Map<String, Object>>> getGameList(
        @Path(value = "pathByEnv", encoded = true) String pathByEnv,
        @Header("x-agora-game-signature") String sign,
        @QueryMap @NonNull Map<String, Object> params);

    /**
     * The signature comes first here, unlike in the other two methods, so callers must match this
     * parameter order positionally.
     */
    @NonNull
    @POST("{pathByEnv}/games/{gameId}/rooms/{roomId}/users/{userId}/join")
    Call<GameResponse<Map<String, Object>>> getJoinUrl(
        @Header("x-agora-game-signature") String sign, @Path(value = "pathByEnv", encoded = true) @NonNull String pathByEnv,
        @Path("gameId") @NonNull String gameId,
        @Path("roomId") @NonNull String roomId,
        @Path("userId") @NonNull String userId,
        @QueryMap @NonNull Map<String, Object> params);

    /**
     * Query map values are sent through toString, so a Long timestamp appears as plain digits; the
     * body map is serialized to JSON.
     */
    @NonNull
    @POST("{pathByEnv}/games/{gameId}/rooms/{roomId}/users/{userId}/send/gift")
    Call<GameResponse<Map<String, Object>>> sendGift(
        @Path(value = "pathByEnv", encoded = true) @NonNull String pathByEnv,
        @Header("x-agora-game-signature") String sign,
        @Path("gameId") @NonNull String gameId,
        @Path("roomId") @NonNull String roomId,
        @Path("userId") @NonNull String userId,
        @QueryMap @NonNull Map<String, Object> urlOptionParams,
        @Body @NonNull Map<String, Object> body);
}
