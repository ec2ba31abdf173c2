package com.bralefen.livespan.lib.wrapper;

import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon kinds of one place in a chat line (before the name, after the text, ...) in the order
 * they show, and the beans they draw from.
 */
public class SpanArrayWrapper implements BaseSpannableImp {

    private final List<SpanImp> kinds = new ArrayList<>();
    private final List<SpanBean> beans = new ArrayList<>();

    public void addSpanKind(SpanImp kind) {
        if (kind != null) {
            kinds.add(kind);
        }
    }

    @Override
    public void addSpanBean(SpanBean bean) {
        if (bean != null) {
            beans.add(bean);
        }
    }

    public List<SpanImp> getSpanKinds() {
        return kinds;
    }

    public List<SpanBean> getSpanBeans() {
        return beans;
    }
}
