package com.bralefen.knightgroup.bean;

/**
 * One section of the knight-group hall (befall, news, best teams, ranking).
 */
public interface GroupHallBase {
    /** False when the section has nothing to show. */
    boolean hasData();
}
