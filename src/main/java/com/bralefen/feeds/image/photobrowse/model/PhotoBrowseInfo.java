package com.bralefen.feeds.image.photobrowse.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a photo browser shows and the picture it opens at.
 */
public class PhotoBrowseInfo {
    private final List<String> pics;
    private final int index;

    private PhotoBrowseInfo(List<String> pics, int index) {
        this.pics = pics == null ? new ArrayList<>() : pics;
        this.index = index;
    }

    public static PhotoBrowseInfo create(List<String> pics, List<String> barrages, int index) {
        return new PhotoBrowseInfo(pics, index);
    }

    public List<String> getPics() {
        return pics;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Valid when there is a picture and the start index is one of them.
     */
    public boolean isValided() {
        return !pics.isEmpty() && index >= 0 && index < pics.size();
    }
}
