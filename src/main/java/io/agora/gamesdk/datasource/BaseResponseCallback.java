/*
 * Turns Retrofit's outcome for a GameResponse envelope into an IGameCallback call. Transport
 * failures, HTTP error statuses, empty bodies and nonzero envelope codes all become onFailure with
 * a GameException; only a zero code with non-null data reaches onSuccess.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;

import io.agora.gamesdk.GameException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BaseResponseCallback<T> implements Callback<GameResponse<T>> {

    @NonNull
    private final IGameCallback<T> desiredCallback;


    public BaseResponseCallback(@NonNull IGameCallback<T> callback) {
        desiredCallback = callback;
    }

    @Override
    public void onFailure(@NonNull Call<GameResponse<T>> call, @NonNull Throwable t) {
        // A failure with no HTTP response at all is reported with the fixed code 60408 and the
        // throwable's message.
        desiredCallback.onFailure(new GameException(
            new GameException.DummyResponse(
                "game_network_error", 60408, t.getMessage())));
    }

    @Override
    public void onResponse(@NonNull Call<GameResponse<T>> call, @NonNull Response<GameResponse<T>> response) {
        if (response.isSuccessful()) {
            GameResponse<T> gameResponse = response.body();
            if (gameResponse == null) {
                desiredCallback.onFailure(new GameException("Data empty"));
            } else {
                // These defaults stand if a getter below throws. If getCode returns 5 and getMsg
                // throws, the catch reports code 5 with an empty message; if getCode itself
                // throws, it reports 60400.
                String msg = "";
                int code = 60400;
                try {
                    code = gameResponse.getCode();
                    msg = gameResponse.getMsg();
                    if (code == 0) {
                        if (gameResponse.getData() != null) {
                            desiredCallback.onSuccess(gameResponse.getData());
                        } else {
                            // A zero code without data still counts as a failure and carries only
                            // the server message.
                            desiredCallback.onFailure(new GameException(msg));
                        }
                    } else {
                        desiredCallback.onFailure(
                            new GameException(new GameException.DummyResponse(code, msg)));
                    }
                } catch (Exception e) {
                    desiredCallback.onFailure(
                        new GameException(new GameException.DummyResponse(code, msg)));
                }
            }
        } else {
            String msg = "";
            if (response.errorBody() != null) {
                try {
                    // string() reads the whole error body. If that read fails, msg stays empty and
                    // the HTTP status code is still reported.
                    msg = response.errorBody().string();
                } catch (Exception ignored) {
                }
            }
            GameException.DummyResponse dummyResponse = new GameException.DummyResponse(response.code(), msg);
            desiredCallback.onFailure(new GameException(dummyResponse));
        }
    }
}
