package com.bralefen.bossclub.main.entity.page;

/**
 * A boss club's level, with the club's score (scoreLeft) and the score of the next level
 * (scoreRight).
 */
public class BossClubLevelData {
    public int level;
    public long scoreLeft;
    public long scoreRight;
}
