package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.bossclub.IsClubAuchorState;

/**
 * The party room's title bar (as LivePRoomNew uses it): the room's name (showRoom), its collect button
 * (id cx9; setCollectVisible shows or hides it, onCollected after the room was collected) and its boss-club entry (id b_q;
 * showClubEntry shows it, lit or not, for the club's head or a member). The bar is the other p_rooms' (a
 * making-friends room, setPartyRoom(false)); a party room (setPartyRoom(true)) hides the whole bar, and its entry stays
 * hidden. clear clears it when the room is left, cancelPending stops what it has pending. Its click
 * listener hears the button and the entry. As a boss-club state listener it follows the club's state.
 */
public class PRoomTaiView extends LinearLayout implements IsClubAuchorState {

    private static final long COLLECTED_HIDE_MS = 1500;

    private final TextView titleView;
    private final TextView collectView;
    private final TextView clubView;
    private boolean partyRoom;
    private final Runnable hideCollect = () -> getCollectView().setVisibility(GONE);

    public PRoomTaiView(Context context) {
        this(context, null);
    }

    public PRoomTaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = label(context, Color.WHITE, Color.TRANSPARENT);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        collectView = label(context, Color.WHITE, Color.rgb(0xFF, 0x4D, 0x6D));
        collectView.setId(com.kailintv.xiaotuailiao.R.id.cx9);
        collectView.setText("收藏");
        collectView.setVisibility(GONE);
        addView(collectView);
        clubView = label(context, Color.BLACK, Color.rgb(0xFF, 0xC8, 0x3D));
        clubView.setId(com.kailintv.xiaotuailiao.R.id.b_q);
        clubView.setText("团");
        clubView.setVisibility(GONE);
        addView(clubView);
    }

    private static TextView label(Context context, int textColor, int background) {
        TextView view = new TextView(context);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setTextColor(textColor);
        view.setBackgroundColor(background);
        view.setTextSize(13);
        return view;
    }

    private TextView getCollectView() {
        return collectView;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        collectView.setOnClickListener(l);
        clubView.setOnClickListener(l);
    }

    /** Shows the room: its title, else its name. */
    public void showRoom(PRoomBean bean) {
        if (bean == null) {
            return;
        }
        titleView.setText(!TextUtils.isEmpty(bean.room_name_title) ? bean.room_name_title
                : !TextUtils.isEmpty(bean.room_name) ? bean.room_name : bean.prname);
    }

    /** Shows or hides the collect button. */
    public void setCollectVisible(boolean show) {
        removeCallbacks(hideCollect);
        collectView.setEnabled(true);
        collectView.setText("收藏");
        collectView.setVisibility(show ? VISIBLE : GONE);
    }

    /** The room was collected: the button says so, then goes. */
    public void onCollected() {
        removeCallbacks(hideCollect);
        collectView.setEnabled(false);
        collectView.setText("已收藏");
        postDelayed(hideCollect, COLLECTED_HIDE_MS);
    }

    /** Party room or not: a party room shows no boss-club entry. */
    public void setPartyRoom(boolean partyRoom) {
        this.partyRoom = partyRoom;
        if (partyRoom) {
            clubView.setVisibility(GONE);
        }
    }

    /** Shows (or hides) the boss-club entry, lit when the club's light is on, marked for its head. */
    public void showClubEntry(boolean show, boolean lightOn, boolean isHead) {
        clubView.setVisibility(show && !partyRoom ? VISIBLE : GONE);
        clubView.setSelected(lightOn);
        clubView.setActivated(isHead);
        clubView.setAlpha(lightOn ? 1f : 0.6f);
    }

    /** The room's club state changed: the entry shows for a club, lit with its light, marked for a member. */
    @Override
    public void onClubStateChanged(boolean isClub, boolean isLightOn, boolean isMember) {
        showClubEntry(isClub, isLightOn, isMember);
    }

    /** The room was left: nothing of it is shown. */
    public void clear() {
        cancelPending();
        titleView.setText("");
        collectView.setVisibility(GONE);
        clubView.setVisibility(GONE);
        partyRoom = false;
    }

    /** Stops what is pending. */
    public void cancelPending() {
        removeCallbacks(hideCollect);
    }
}
