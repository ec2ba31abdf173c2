/*
 * A bottom-anchored, full-screen DialogFragment hosts a LiveAudienceView and is dismissed by
 * tapping the surrounding container. Setters for the click listener, display flags and audience
 * info store their values and forward them when the view exists. onViewCreated reapplies the
 * stored values, so they may be set before or after the fragment is shown. Keyword, scroll
 * position and counts are forwarded only to an existing view and are otherwise dropped.
 */
package com.bralefen.live.audience;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audience.view.LiveAudienceView;
import com.bralefen.utils.Utils;
import com.qihoo.qchat.R;

public class LiveAudienceDialog extends DialogFragment implements View.OnClickListener {
    private LiveAudienceAdapter.OnAudienceClickListener clickListener;
    private LiveAudienceView audienceView;
    private boolean hideEntry = false;
    private boolean hideExit = false;
    private String roomId = "";
    private String userId = "";
    private String userName = "";
    private boolean isSelf = false;


    /**
     * Returns the audience view's scroll offset, or 0 before onViewCreated has assigned the view.
     */
    public int getAudienceNumber() {
        return audienceView == null ? 0 : audienceView.getScrollOffset();
    }

    /**
     * Returns the view's scroll position, with the same 0 fallback.
     */
    public int getOnlineNumber() {
        return audienceView == null ? 0 : audienceView.getScrollPosition();
    }

    public void setSearchKeyword(String keyword) {
        if (audienceView != null) {
            audienceView.setSearchKeyword(keyword);
        }
    }

    /**
     * The values are kept for onViewCreated, which passes all four to setupTabs again.
     */
    public void setAudienceInfo(String roomId, String userId, String userName, boolean isSelf) {
        this.roomId = roomId;
        this.userId = userId;
        this.userName = userName;
        this.isSelf = isSelf;
        if (audienceView != null) {
            audienceView.setupTabs(roomId, userId, userName, isSelf);
        }
    }

    /**
     * Not stored, so a call before the view exists has no effect.
     */
    public void setScrollPosition(int scrollPosition, int offsetTop) {
        if (audienceView != null) {
            audienceView.scrollToPosition(scrollPosition, offsetTop);
        }
    }

    public void setClickListener(LiveAudienceAdapter.OnAudienceClickListener clickListener) {
        this.clickListener = clickListener;
        if (audienceView != null) {
            audienceView.setOnAudienceClickListener(clickListener);
        }
    }

    public void setDisplayFlags(boolean hideEntry, boolean hideExit) {
        this.hideEntry = hideEntry;
        this.hideExit = hideExit;
        if (audienceView != null) {
            audienceView.setProomMode(hideEntry, hideExit);
        }
    }

    public void setRoomCounts(long user, long group) {
        if (audienceView != null) {
            audienceView.updateCounts(user, group);
        }
    }

    /**
     * Protected hook; the layout must contain container and audience_view, which onViewCreated
     * looks up.
     */
    protected int getLayoutId() {
        return com.kailintv.xiaotuailiao.R.layout.dialog_live_audience;
    }

    /** Where the list stands on the screen. */
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because setStyle must come before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, com.qihoo.qchatkit.R.style.UserMiniDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null checks skip window setup when there is no dialog or window. Otherwise the
        // window fills the screen with the fullscreen flag and the placement from getGravity().
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().y = 0;
            window.setGravity(getGravity());
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The attributes were edited in place, so this call pushes them to the window.
            window.setAttributes(getDialog().getWindow().getAttributes());
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup container = view.findViewById(R.id.container);
        container.setOnClickListener(this);
        Utils.adjustToActivity(getActivity(), container);
        audienceView = view.findViewById(com.kailintv.xiaotuailiao.R.id.audience_view);
        // The view receives the child fragment manager, which is scoped to this dialog's
        // lifecycle.
        audienceView.setFragmentManager(getChildFragmentManager());
        audienceView.setOnClickListener(v -> {
            // consumes clicks so they don't reach the container
        });
        audienceView.setOnAudienceClickListener(clickListener);
        audienceView.setProomMode(hideEntry, hideExit);
        audienceView.setupTabs(roomId, userId, userName, isSelf);
    }
}
