// Stand-in for the Agora game SDK's GameException: a failed game service request, with the response that
// is handed on to the app as JSON.
package io.agora.gamesdk;

public class GameException extends Exception {
    private static final int CODE_FAILED = 60400;

    public static class DummyResponse {
        private final String state;
        private final int code;
        private final String msg;

        public DummyResponse(int code, String msg) {
            this(null, code, msg);
        }

        public DummyResponse(String state, int code, String msg) {
            this.state = state;
            this.code = code;
            this.msg = msg;
        }
    }

    private final DummyResponse response;

    public GameException(String message) {
        super(message);
        this.response = new DummyResponse(CODE_FAILED, message);
    }

    public GameException(DummyResponse response) {
        super(response == null ? null : response.msg);
        this.response = response;
    }

    public DummyResponse getResponse() {
        return response;
    }
}
