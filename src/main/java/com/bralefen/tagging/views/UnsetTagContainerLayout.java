/*
 * Lays out tag views in wrapping rows and keeps a list of Tag objects in the same order as its
 * child views. setTags rebuilds both. A click either toggles a tag within the selection limit or,
 * on the add entry, opens a dialog; addTypedTag then inserts the typed text before the add entry,
 * in both the list and the children. Selection and insertion change the Tag objects in place and
 * post them on the event bus, and getSelectedTags reads the current state in list order. onMeasure
 * and onLayout share one wrapping rule.
 */
package com.bralefen.tagging.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.manager.EventBusManager;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag picker of the prepare-live topic page: the tags in wrapping rows, each toggling its
 * selection on a click, at most maxSelectCount selected at once. The trailing add tag asks for a
 * tag of the user's own (minLength to maxLength characters), which joins the list selected, just
 * before the add tag. Each change is posted on the event bus as the Tag it concerns.
 */
public class UnsetTagContainerLayout extends ViewGroup {
    /**
     * Index i here matches child view i; addTypedTag inserts into both at the same index to keep
     * them aligned.
     */
    private final List<Tag> tags = new ArrayList<>();
    /**
     * The defaults leave typed length and selection count unbounded until the setters are called.
     */
    private int maxLength = Integer.MAX_VALUE;
    private int minLength = 1;
    private int maxSelectCount = Integer.MAX_VALUE;
    /**
     * Gap in pixels, used both between tags in a row and between rows.
     */
    private final int spacing;

    public UnsetTagContainerLayout(Context context) {
        this(context, null);
    }

    public UnsetTagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnsetTagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = DisplayUtils.dpToPx(10f);
    }

    public void setTags(List<Tag> list) {
        // The caller's Tag instances are kept as they are, so toggles change the same objects the
        // caller holds.
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        removeAllViews();
        for (Tag tag : tags) {
            addView(createTagView(tag));
        }
    }

    public ArrayList<Tag> getSelectedTags() {
        ArrayList<Tag> selected = new ArrayList<>();
        for (Tag tag : tags) {
            // The add entry is never counted, even if it is marked selected.
            if (tag.selected && !tag.add) {
                selected.add(tag);
            }
        }
        return selected;
    }

    /**
     * The length bounds of a tag the user types in.
     */
    public void setTagLimits(int maxLength, int minLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * The view's selected state mirrors tag.selected for the background drawable, and toggle keeps
     * the two in step.
     */
    private TextView createTagView(Tag tag) {
        TextView view = new TextView(getContext());
        int h = DisplayUtils.dpToPx(14f);
        int v = DisplayUtils.dpToPx(6f);
        view.setPadding(h, v, h, v);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundResource(tag.add ? R.drawable.agt : R.drawable.dz);
        view.setText(tag.getLabel());
        view.setSelected(tag.selected);
        view.setOnClickListener(v1 -> {
            if (tag.add) {
                askForTag();
            } else {
                toggle(tag, v1);
            }
        });
        return view;
    }

    private void toggle(Tag tag, View view) {
        // Deselecting is always allowed; selecting is refused once maxSelectCount tags are
        // selected. Example: with a limit of 5 and five selected, a sixth click shows the toast
        // and changes nothing.
        if (!tag.selected && getSelectedTags().size() >= maxSelectCount) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.ciu, maxSelectCount));
            return;
        }
        tag.selected = !tag.selected;
        view.setSelected(tag.selected);
        EventBusManager.getInstance().getBus().post(tag);
    }

    private void askForTag() {
        EditText input = new EditText(getContext());
        input.setSingleLine(true);
        // The filter caps typing at maxLength; with the default value no filter is set.
        if (maxLength != Integer.MAX_VALUE) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        new AlertDialog.Builder(getContext())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> addTypedTag(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A text shorter than minLength, or one that is already a tag, adds nothing. With the
     * selection full the new tag joins unselected.
     */
    void addTypedTag(String text) {
        // Checked again after askForTag trims the text, and because this method can be called
        // within the package without the dialog's filter.
        if (text.length() < minLength || text.length() > maxLength) {
            return;
        }
        // Exact, case-sensitive comparison against every tag except the add entry.
        for (Tag tag : tags) {
            if (!tag.add && TextUtils.equals(tag.text, text)) {
                return;
            }
        }
        // Without an add entry, the new tag goes at the end.
        int at = tags.size();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).add) {
                at = i;
                break;
            }
        }
        // Example: with tags [a, b, add] and "c" typed, at is 2, the list becomes [a, b, c, add],
        // and the add entry's position becomes 3.
        Tag tag = new Tag(at, text, true, getSelectedTags().size() < maxSelectCount);
        tags.add(at, tag);
        for (int i = at + 1; i < tags.size(); i++) {
            tags.get(i).position = i;
        }
        // Uses the same index as in tags, so clicks and layout order stay aligned with the list.
        addView(createTagView(tag), at);
        EventBusManager.getInstance().getBus().post(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows fill left to right. A child starts a new row when it would cross avail, unless it
        // is first in its row, so an over-wide tag still gets a row of its own.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int avail = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is capped at the available width and measured at its natural height.
            measureChild(child, MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // x already includes the spacing after the previous tag. Example: with avail 300,
            // spacing 10 and tags 100 wide, x goes 0, 110, 220; the third tag would need 320, so
            // it wraps.
            if (x > 0 && x + w > avail) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Width is always the full spec size; height is the sum of the rows plus padding, limited
        // by the spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the wrapping rule of onMeasure exactly; if the two differed, rows would be
        // placed outside the measured height.
        int avail = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > avail) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
