package com.bralefen.byteeffect;

/**
 * A file of an effect resource set, by its path in the set and its size in bytes.
 */
public class AssetsTypeInfo {
    public final String path;
    public final long size;

    public AssetsTypeInfo(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
