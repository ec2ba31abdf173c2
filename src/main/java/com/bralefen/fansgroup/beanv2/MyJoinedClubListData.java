package com.bralefen.fansgroup.beanv2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the fans groups the user has joined.
 */
public class MyJoinedClubListData {
    public List<ClubInfo> list = new ArrayList<>();
    public boolean more;
    public int offset;
    /** Some of the user's memberships have ended. */
    public boolean is_have_expired;
}
