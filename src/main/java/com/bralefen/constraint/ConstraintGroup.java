package com.bralefen.constraint;

import android.util.SparseArray;
import android.view.View;

/**
 * Views of one layout shown and hidden together. Each view is added with the visibility it has
 * while the group shows; while the group is hidden (GONE or INVISIBLE) every view takes the
 * group's visibility.
 */
public class ConstraintGroup {
    private final SparseArray<View> views = new SparseArray<>();
    private final SparseArray<Integer> shownVisibility = new SparseArray<>();
    private int visibility;

    public ConstraintGroup(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Adds view under id (a view already under id is replaced); visibility is the view's own while
     * the group shows. A null view is left out.
     */
    public void addView(View view, int id, int visibility) {
        if (view == null) {
            return;
        }
        views.put(id, view);
        shownVisibility.put(id, visibility);
        apply(id);
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        for (int i = 0; i < views.size(); i++) {
            apply(views.keyAt(i));
        }
    }

    public int getVisibility() {
        return visibility;
    }

    private void apply(int id) {
        View view = views.get(id);
        if (view != null) {
            view.setVisibility(visibility == View.VISIBLE ? shownVisibility.get(id) : visibility);
        }
    }
}
