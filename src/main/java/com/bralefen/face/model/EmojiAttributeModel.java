package com.bralefen.face.model;

/**
 * Where a category stands in the panel: its tab icon, its number of pages and the pager
 * positions of its first (minIndex) and last (maxIndex) page.
 */
public class EmojiAttributeModel {
    public int type;
    public int iconResId;
    public int pageCount;
    public int minIndex;
    public int maxIndex;
}
