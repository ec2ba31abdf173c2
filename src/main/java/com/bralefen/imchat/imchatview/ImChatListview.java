package com.bralefen.imchat.imchatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bralefen.imchat.ui.chatview.InterceptTouchEventListener;
import com.bralefen.views.listview.RefreshAbsListView;

/**
 * The list of a chat's messages: a pull at the top loads older ones (the refresh header), the
 * newest stay in view at the bottom, and a touch going down can be taken from the rows first (to
 * close the keyboard, say).
 */
public class ImChatListview extends RefreshAbsListView {

    private InterceptTouchEventListener interceptListener;
    private int headerStyle;
    private int footerStyle;
    /** Whether the user has scrolled away from the newest messages. */
    private boolean scrolledByUser;

    public ImChatListview(Context context) {
        super(context);
    }

    public ImChatListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEventListener(InterceptTouchEventListener listener) {
        interceptListener = listener;
    }

    /** How far (in pixels) a pull at the top must go to load older messages. */
    public void setRefreshDistance(int distance) {
        pullDistance = distance;
    }

    public void setHeaderStyle(int style) {
        headerStyle = style;
    }

    public void setFooterStyle(int style) {
        footerStyle = style;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && interceptListener != null
                && interceptListener.interceptTouchEvent((int) ev.getY())) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrolledByUser = true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** The older messages asked for by a pull are in (or not, success false). */
    public void onRefreshComplete(boolean success) {
        onHeaderRefreshComplete(success);
    }

    /** Forgets the user's scrolling: the list follows the newest messages again. */
    public void resetScrollState() {
        scrolledByUser = false;
    }

    /** Shows the newest message, unless the user has scrolled away from it. */
    public void scrollToLast() {
        if (!scrolledByUser) {
            scrollToBottom();
        }
    }

    /** Whether the newest message is in view. */
    public boolean isAtBottom() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        return count == 0 || getLastVisiblePosition() >= count - 1 - getFooterViewsCount();
    }

    public void scrollToBottom() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0) {
            setSelection(count - 1);
        }
    }
}
