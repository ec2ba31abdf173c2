package com.bralefen.giftnew.manager.authorlist.proom;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The party room gift panel's receivers as they stand after a change: the seated authors, the
 * ones selected (in the order they were picked) and whether the whole mic (全麦) is selected.
 */
public class ProomGiftAuthorSelectData {
    private final List<AuchorBean> authors;
    private final List<AuchorBean> selected;
    private final boolean allSelected;

    public ProomGiftAuthorSelectData(List<AuchorBean> authors, List<AuchorBean> selected, boolean allSelected) {
        this.authors = new ArrayList<>(authors);
        this.selected = new ArrayList<>(selected);
        this.allSelected = allSelected;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /** Every seated author's uid, comma separated. */
    public String getAllUids() {
        return uids(authors);
    }

    /** The selected authors' uids, comma separated; empty when none is selected. */
    public String getSelectedUid() {
        return uids(selected);
    }

    public boolean hasSelectedAuthor() {
        return !selected.isEmpty();
    }

    public boolean isMultiSelected() {
        return selected.size() > 1;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The first selected author, or null. */
    public AuchorBean getSelectedAuthor() {
        return selected.isEmpty() ? null : selected.get(0);
    }

    public int getAuthorCount() {
        return authors.size();
    }

    private static String uids(List<AuchorBean> beans) {
        List<String> uids = new ArrayList<>();
        for (AuchorBean bean : beans) {
            uids.add(bean.getUid());
        }
        return TextUtils.join(",", uids);
    }
}
