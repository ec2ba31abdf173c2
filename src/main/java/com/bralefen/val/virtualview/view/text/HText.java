package com.bralefen.val.virtualview.view.text;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;
import com.tmall.wireless.vaf.virtualview.view.text.NativeText;

/**
 * The template's text element whose text goes through a face handler (the emoji codes in it
 * become their images) before the native text view shows it.
 */
public class HText extends NativeText {

    /** Turns the face codes of a text into what the text view shows. */
    public interface TextFaceHandler {
        CharSequence handleFace(CharSequence text, float textSize);
    }

    private final TextFaceHandler faceHandler;

    public HText(VafContext context, ViewCache viewCache, TextFaceHandler faceHandler) {
        super(context, viewCache);
        this.faceHandler = faceHandler;
    }

    @Override
    protected void setRealText(String str) {
        super.setRealText(str);
        if (faceHandler != null && mNative.getText() != null) {
            mNative.setText(faceHandler.handleFace(mNative.getText(), mNative.getTextSize()));
        }
    }

    public static class Builder implements ViewBase.IBuilder {
        private final TextFaceHandler faceHandler;

        public Builder(TextFaceHandler faceHandler) {
            this.faceHandler = faceHandler;
        }

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new HText(context, viewCache, faceHandler);
        }
    }
}
