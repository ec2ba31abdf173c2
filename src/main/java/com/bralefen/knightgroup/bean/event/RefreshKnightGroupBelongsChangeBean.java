package com.bralefen.knightgroup.bean.event;

/**
 * 骑士团
 * 用户加入退出骑士团后 需要刷新归属列表
 */
public class RefreshKnightGroupBelongsChangeBean {
    /**
     * Sent after a user joins or leaves a group. status is passed to listeners unchanged.
     */
    public int status;
}
