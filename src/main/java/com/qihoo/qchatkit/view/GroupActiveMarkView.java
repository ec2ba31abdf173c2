/*
 * Shows a group member's activity level as a text label, or hides itself: setData maps the mark's
 * level to a string resource through levelText, then sets that text and shows the view, or hides
 * it when there is no text.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qihoo.qchat.model.QHGroupMemberActiveMark;
import com.qihoo.qchatkit.R;

/**
 * A group member's activity mark: the name of the member's activity level (4 active, 3 bubbling,
 * 2 slacking off, 1 diving, as the activity page's sections name them); hidden without a level.
 */
public class GroupActiveMarkView extends TextView {

    public GroupActiveMarkView(Context context) {
        super(context);
    }

    public GroupActiveMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupActiveMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null mark and any level outside 1 to 4 both end in GONE; for example level 3 sets the
     * bubbling string and makes the view VISIBLE.
     */
    public void setData(QHGroupMemberActiveMark mark) {
        int text = mark == null ? 0 : levelText(mark.level);
        if (text == 0) {
            setVisibility(View.GONE);
            return;
        }
        setText(text);
        setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for an unknown level; setData takes 0 to mean "no label", which works because
     * Android never gives a resource the id 0.
     */
    private static int levelText(int level) {
        switch (level) {
            case 4:
                return R.string.group_member_active_active;
            case 3:
                return R.string.group_member_active_bubble;
            case 2:
                return R.string.group_member_active_slack_off;
            case 1:
                return R.string.group_member_active_dive;
            default:
                return 0;
        }
    }
}
