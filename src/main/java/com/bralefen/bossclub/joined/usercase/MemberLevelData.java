package com.bralefen.bossclub.joined.usercase;

/**
 * The viewer's member level in a joined boss club: the level and its name.
 */
public class MemberLevelData {
    public int level;
    public String name;
}
