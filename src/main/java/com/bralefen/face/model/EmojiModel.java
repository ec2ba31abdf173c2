package com.bralefen.face.model;

/**
 * One emoji of the panel: key is the code that stands for it in a text ("[smile]"), text its name
 * (empty for a blank slot that fills a page), value the text a picked emoji puts in the input,
 * resId its bundled image. viewType 0 is a small grid item, 1 a big one (locked below
 * unlockLevel); type is its category's type; packageId the sticker package of a package item.
 */
public class EmojiModel {
    public String key;
    public String text;
    public String value;
    public int resId;
    public int viewType;
    public int type;
    public int unlockLevel;
    public String packageId;
}
