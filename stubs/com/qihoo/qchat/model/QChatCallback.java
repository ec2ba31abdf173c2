// Stand-in for the QChat IM SDK's QChatCallback: the result of an asynchronous call.
package com.qihoo.qchat.model;

public abstract class QChatCallback<T> {
    public void onSuccess(T data) {
    }

    public void onError(int code, String message) {
    }
}
