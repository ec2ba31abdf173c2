package com.prinono.zego.bean;

import java.util.List;

/**
 * The value of a room's "link_member_setting" sync key: the settings of the linked members.
 */
public class LinkMemberSetting {
    public List<MemberSettingInfo> setting;
}
