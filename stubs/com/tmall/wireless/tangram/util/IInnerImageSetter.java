// Stand-in for Tangram's IInnerImageSetter (com.tmall.wireless.tangram, AndroidX form): loads a url into an image view.
package com.tmall.wireless.tangram.util;

import android.widget.ImageView;

public interface IInnerImageSetter {
    <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url);
}
