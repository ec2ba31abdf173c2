package com.bralefen.info;

/**
 * A video a web page asks the room to play over it: its address (or a downloaded file), kind
 * ("h264" or "webm"), loops and md5, and the page's callback with the id it gave and the last
 * action reported (5: playing).
 */
public class H5PlayVideoInfo {
    public String mId;
    public String mPlayUrl;
    public String mFilePath;
    public String mVideoType;
    public String mMd5;
    public int mLoop;
    public String mVideoCallBack;
    public int mVideoAction;

    @Override
    public String toString() {
        return "H5PlayVideoInfo{id=" + mId + ", url=" + mPlayUrl + ", type=" + mVideoType + ", loop=" + mLoop + '}';
    }
}
