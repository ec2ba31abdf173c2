package com.bralefen.bossclub.joined.usercase;

import java.util.List;

/**
 * One page of the boss clubs the viewer joined, with the cursor of the next page.
 */
public class MyJoinedClubListData {
    public int offset;
    public boolean more;
    public List<MyJoinedBossClubInfo> list;
}
