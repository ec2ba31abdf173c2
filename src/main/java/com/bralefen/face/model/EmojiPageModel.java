package com.bralefen.face.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The emojis of one page of the panel, in grid order.
 */
public class EmojiPageModel {
    public List<EmojiModel> emojis = new ArrayList<>();
}
