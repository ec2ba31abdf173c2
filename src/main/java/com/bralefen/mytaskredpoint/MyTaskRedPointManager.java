package com.bralefen.mytaskredpoint;

import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the unread counts of the watch page's red point types and shows their total on the
 * bottom bar's info badge; each change of a type's count is told to the listener.
 */
public class MyTaskRedPointManager {

    private View infoView;
    private TextView countView;
    private MoreRedPointListener listener;
    private final Map<Integer, RedPointBean> points = new LinkedHashMap<>();

    public MyTaskRedPointManager(View infoView, TextView countView, MoreRedPointListener listener) {
        this.infoView = infoView;
        this.countView = countView;
        this.listener = listener;
    }

    /**
     * Shows count on a red point view: hidden at zero or less, "99+" above 99.
     */
    public static void showCount(int count, TextView view) {
        if (view == null) {
            return;
        }
        if (count <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(count > 99 ? "99+" : String.valueOf(count));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * A red point of type is pending: its count goes up by one. Type 0 asks again for every type
     * known, telling the listener each current count.
     */
    public void requestAll(int type) {
        if (type == 0) {
            for (RedPointBean bean : points.values()) {
                notifyChanged(bean);
            }
        } else {
            RedPointBean bean = points.get(type);
            if (bean == null) {
                bean = new RedPointBean(type, 0);
                points.put(type, bean);
            }
            bean.count++;
            notifyChanged(bean);
        }
        updateRedPoint(getTotal());
    }

    /**
     * The red points of type were read: its count is cleared (type 0 clears all).
     */
    public void refresh(int type) {
        for (RedPointBean bean : points.values()) {
            if (type == 0 || bean.type == type) {
                bean.count = 0;
                notifyChanged(bean);
            }
        }
        updateRedPoint(getTotal());
    }

    /**
     * Shows count on the bottom bar's badge; the info view shows while it is above zero.
     */
    public void updateRedPoint(int count) {
        showCount(count, countView);
        if (infoView != null) {
            infoView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public int getTotal() {
        int total = 0;
        for (RedPointBean bean : points.values()) {
            total += bean.count;
        }
        return total;
    }

    public void release() {
        listener = null;
        infoView = null;
        countView = null;
        points.clear();
    }

    private void notifyChanged(RedPointBean bean) {
        if (listener != null) {
            listener.onMoreRedPointChanged(bean.type, bean.count);
        }
    }
}
