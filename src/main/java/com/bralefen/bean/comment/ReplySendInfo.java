package com.bralefen.bean.comment;

/**
 * The comment being written under a video: its text and, when it answers a reply, that reply's id,
 * author name and text.
 */
public class ReplySendInfo {
    public final String videoId;
    public String content;
    public String replyId;
    public String replyName;
    public String replyContent;

    public ReplySendInfo(String videoId) {
        this.videoId = videoId;
    }

    /** Clears the draft and the reply target; the video stays. */
    public void reset() {
        content = null;
        replyId = null;
        replyName = null;
        replyContent = null;
    }
}
