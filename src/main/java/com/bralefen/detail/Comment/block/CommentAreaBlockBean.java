package com.bralefen.detail.Comment.block;

import java.util.ArrayList;

/**
 * One category of the comment-area block settings: its type, its label, whether it is blocked and
 * the message subtypes it covers. Stored as JSON by LiveCommentAreaBlockManager.
 */
public class CommentAreaBlockBean {
    public int blockType;
    public String blockName;
    public boolean blocked;
    public ArrayList<Integer> subBlockType;

    public CommentAreaBlockBean(int blockType, String blockName, boolean blocked, ArrayList<Integer> subBlockType) {
        this.blockType = blockType;
        this.blockName = blockName;
        this.blocked = blocked;
        this.subBlockType = subBlockType;
    }
}
