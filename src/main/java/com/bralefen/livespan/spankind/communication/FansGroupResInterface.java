/*
 * Declares four int lookups, each taking a fans-club value and whether the host is watching.
 */
package com.bralefen.livespan.spankind.communication;

public interface FansGroupResInterface {
    int queryLevel(int fansclubLevel , boolean isHostWatch);
    int queryScore(int fansclubScore , boolean isHostWatch);
    int queryBadge(int fansclubBadge , boolean isHostWatch);
    int queryPrivilege(int fansclubPrivilege , boolean isHostWatch);
}
