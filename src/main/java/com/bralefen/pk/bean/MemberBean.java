package com.bralefen.pk.bean;

import com.bralefen.bean.AuchorBean;
import com.bralefen.live.layout.bean.FpsInfo;

/**
 * One anchor of a multi-link (PK) room, as the link room's sync data lists it: who, in which live,
 * the stream names to play, whether the link is up and what the anchor sends. pos, mediaViewPos
 * and full are the local layout's, and audio_forbid / video_forbid the local mute choices.
 */
public class MemberBean {
    public String uid;
    public String live_id;
    public AuchorBean user;
    public SettingBean setting;
    /** Stream name, and the same stream in H.265. */
    public String sn;
    public String sn_h265;
    /** 1 while the anchor's link is up. */
    public int link_status;
    public int feature_level;

    public int pos;
    public int mediaViewPos;
    public boolean full;
    public boolean audio_forbid;
    public boolean video_forbid;

    public boolean isLinkedStatus() {
        return link_status == 1;
    }

    /** An anchor whose setting says nothing sends both. */
    public boolean isOpenAudio() {
        return setting == null || setting.isAllowAndOpenAudio();
    }

    public boolean isOpenVideo() {
        return setting == null || setting.isAllowAndOpenVideo();
    }

    public int getFeatureLevel() {
        return feature_level;
    }

    public static class SettingBean {
        /** "audio" for a voice-only anchor, else video. */
        public String mode;
        /** The settings of that mode as the link room sends them, e.g. {"ar": {"role_id": 3}}. */
        public Object mode_setting;
        public FpsInfo stream_setting;
        /** Bit 1: audio on, bit 2: video on. */
        public int av_flags;

        public boolean isAllowAndOpenAudio() {
            return (av_flags & 1) != 0;
        }

        public boolean isAllowAndOpenVideo() {
            return (av_flags & 2) != 0;
        }
    }
}
