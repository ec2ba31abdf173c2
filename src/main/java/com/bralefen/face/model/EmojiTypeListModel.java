package com.bralefen.face.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one category. displayType 0 shows emoji grids, 1 big emojis, 2 sticker packages;
 * pageSize is the number of emojis on a page (a small-emoji page adds the delete key).
 */
public class EmojiTypeListModel {
    public int type;
    public int displayType;
    public int pageSize;
    public List<EmojiPageModel> pages = new ArrayList<>();
}
