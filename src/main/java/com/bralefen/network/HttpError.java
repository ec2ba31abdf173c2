package com.bralefen.network;

/**
 * Why a request failed before the server's answer could be used: no connection, an HTTP status
 * other than 2xx, or a body that could not be read. A server answer with a non-zero errno is not
 * an HttpError: it reaches onFailure with a null error and the server's errno.
 */
public class HttpError extends Exception {
    /** No connection, a timeout, or the request could not be sent. */
    public static final int TYPE_NETWORK = 1;
    /** The server answered with an HTTP status other than 2xx. */
    public static final int TYPE_HTTP = 2;
    /** The body could not be parsed, or a downloaded file failed its check. */
    public static final int TYPE_PARSE = 3;
    /** The request was cancelled. */
    public static final int TYPE_CANCELED = 4;

    private int errorCode;
    private int errorType;
    private String url;

    public HttpError(String message) {
        super(message);
    }

    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpError(int errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public HttpError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public HttpError setErrorType(int errorType) {
        this.errorType = errorType;
        return this;
    }

    public HttpError setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The HTTP status for TYPE_HTTP, else a code given by whoever raised it. */
    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getType() {
        return errorType;
    }

    public String getUrl() {
        return url;
    }
}
