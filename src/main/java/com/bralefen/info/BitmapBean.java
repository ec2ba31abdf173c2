package com.bralefen.info;

/** A picture a game draws over the room: the file, where (x, y, width, height) and its rotation. */
public class BitmapBean {
    public String id;
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
    public float rotate;
}
