/*
 * Forwards fans-club level, score, badge and privilege queries to a static delegate. Each method
 * passes both of its arguments through unchanged and returns the delegate's result.
 */
package com.bralefen.livespan.spankind.communication;

public class FansGroupResHelper implements FansGroupResInterface {

    /**
     * Must be assigned before any query, because every method calls it without a null check.
     */
    public static FansGroupResInterface delegate;

    @Override
    public int queryLevel(int fansclubLevel, boolean isHostWatch) {
        return delegate.queryLevel(fansclubLevel, isHostWatch);
    }

    @Override
    public int queryScore(int fansclubScore, boolean isHostWatch) {
        return delegate.queryScore(fansclubScore, isHostWatch);
    }

    @Override
    public int queryBadge(int fansclubBadge, boolean isHostWatch) {
        return delegate.queryBadge(fansclubBadge, isHostWatch);
    }

    @Override
    public int queryPrivilege(int fansclubPrivilege, boolean isHostWatch) {
        return delegate.queryPrivilege(fansclubPrivilege, isHostWatch);
    }

}
