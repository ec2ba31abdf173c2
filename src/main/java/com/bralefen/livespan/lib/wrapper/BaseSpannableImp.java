package com.bralefen.livespan.lib.wrapper;

import com.bralefen.livespan.lib.base.SpanBean;

/**
 * What a chat message keeps to draw its icons: the beans it adds.
 */
public interface BaseSpannableImp {

    void addSpanBean(SpanBean bean);

    default void add(SpanBean bean) {
        addSpanBean(bean);
    }
}
