package com.bralefen.live.bean;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A sticker the anchor puts on the live picture: one of the server's stickers (texiao_id; its
 * image texiao_url, whether that is webp, its thumbnail texiao_img_normal and, for a text sticker,
 * its default words texiao_text), or a local picture (isLocal, texiao_url is then the file path).
 */
public class StickerItem {
    public final boolean isLocal;
    public String texiao_id;
    public boolean supportWebp;
    public String texiao_url;
    public String texiao_img_normal;
    public String texiao_text;

    public StickerItem(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isText() {
        return !isLocal && !TextUtils.isEmpty(texiao_text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StickerItem)) {
            return false;
        }
        StickerItem other = (StickerItem) o;
        return isLocal == other.isLocal && TextUtils.equals(texiao_id, other.texiao_id)
                && TextUtils.equals(texiao_url, other.texiao_url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isLocal, texiao_id, texiao_url);
    }
}
