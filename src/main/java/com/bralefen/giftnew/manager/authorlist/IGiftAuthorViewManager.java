package com.bralefen.giftnew.manager.authorlist;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Contract for one author-list layout hosted inside the gift panel's author view.
 */
public interface IGiftAuthorViewManager<T> {
    void  attach(Context context, ViewGroup viewGroup);
    void updateData(T data);
    void  dismiss();
    void destroy();
    void refresh();
    void updateSelection(HashMap<String, Boolean> selection);
}
