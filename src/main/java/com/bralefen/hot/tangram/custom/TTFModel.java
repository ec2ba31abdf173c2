package com.bralefen.hot.tangram.custom;

import com.bralefen.GlobalFunctionsLite;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;
import com.tmall.wireless.vaf.virtualview.view.text.NativeText;

/**
 * A template's text element set in the app's TrueType number face (the countdowns and figures of
 * the activity cards).
 */
public class TTFModel extends NativeText {

    public TTFModel(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative.setTypeface(GlobalFunctionsLite.getNumberTypeface());
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new TTFModel(context, viewCache);
        }
    }
}
