/*
 * Shows all bulletin notices on a single line that scrolls as a marquee without end.
 */
package com.bralefen.laboratory.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/** The laboratory bulletin: the notices in one scrolling (marquee) line. */
public class LaboratoryScrollTextView extends AppCompatTextView {

    public LaboratoryScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        // Setting the repeat limit to -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
        // A marquee only moves while the view is selected, so the view is selected from the start.
        setSelected(true);
    }

    public void setBulletins(List<String> bulletins) {
        // Notices are joined with four spaces between them; a null list clears the text.
        setText(bulletins == null ? "" : android.text.TextUtils.join("    ", bulletins));
    }
}
