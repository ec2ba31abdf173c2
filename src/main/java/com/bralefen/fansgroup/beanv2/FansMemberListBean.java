package com.bralefen.fansgroup.beanv2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a fans group's members: the group, its colonel, the signed-in user's own standing
 * and the members from offset on.
 */
public class FansMemberListBean {
    public ClubInfo club;
    public MemberInfo colonel;
    public MineMemberInfo my;
    public List<MemberInfo> list = new ArrayList<>();
    public boolean more;
    public int offset;
}
