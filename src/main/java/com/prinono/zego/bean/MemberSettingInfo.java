package com.prinono.zego.bean;

/**
 * One linked member's setting in the "link_member_setting" sync key: audio_forbid true mutes
 * the member's audio.
 */
public class MemberSettingInfo {
    public String uid;
    public boolean audio_forbid;
}
