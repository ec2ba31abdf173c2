/*
 * Delivers an asynchronous request's outcome: either the decoded data or a GameException.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.RestrictTo;

import io.agora.gamesdk.GameException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface IGameCallback<T> {
    void onSuccess(T data);

    void onFailure(GameException gameException);
}
