package com.bribenor.Utils.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * A TexturePacker atlas description (JSON, polygon mesh): the frames with their source size,
 * mesh vertices, texture coordinates and triangles, and the atlas size.
 */
public class TexturePackerInfo {
    public List<Frame> frames = new ArrayList<>();
    public Meta meta = new Meta();

    public static class Size {
        public int w;
        public int h;
    }

    public static class Frame {
        public String filename;
        public boolean rotated;
        public boolean trimmed;
        public Size sourceSize = new Size();
        public List<List<Integer>> vertices = new ArrayList<>();
        public List<List<Integer>> verticesUV = new ArrayList<>();
        public List<List<Integer>> triangles = new ArrayList<>();
    }

    public static class Meta {
        public String image;
        public String format;
        public Size size = new Size();
        public String scale;
    }
}
