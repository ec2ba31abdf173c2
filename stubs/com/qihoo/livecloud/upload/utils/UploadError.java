// Stand-in for the video cloud SDK's UploadError: why an upload failed.
package com.qihoo.livecloud.upload.utils;

public class UploadError {
    private final int code;
    private final String message;

    public UploadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "UploadError{code=" + code + ", message=" + message + "}";
    }
}
