package com.bralefen.me.voicerecognition;

import com.bralefen.push.bean.BasePushMessage;

/** The push that a voice appraisal is done: the report page to open and its headline. */
public class AudioAnalyzeReportBean extends BasePushMessage {
    public String title;
    public String url;

    public AudioAnalyzeReportBean() {
    }
}
