// Stand-in for the Agora game SDK's GameResponse: the envelope of a game service answer (code 0 = success).
package io.agora.gamesdk.datasource;

class GameResponse<T> {
    private int code;
    private String msg;
    private T data;

    int getCode() { return code; }
    String getMsg() { return msg; }
    T getData() { return data; }
}
