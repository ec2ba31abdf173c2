package com.bralefen.video_render;

/**
 * A gesture effect handed to the 3D gesture layer: its id and the folder of its resources.
 */
public class GestureTransferInfo {
    public final String id;
    public final String path;

    public GestureTransferInfo(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
