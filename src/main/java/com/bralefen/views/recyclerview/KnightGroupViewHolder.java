/*
 * Draws the knight group bus as a rounded, translucent horizontal pill built wholly in code: the
 * club name followed by a row of circular rider avatars. bind fills the pill from a
 * KnightGroupBusBeanGetter, and the expanded flag decides how many avatars it draws. The first tap
 * only sets expanded and binds again. Later taps go through NobleInvisibleHelper's dialog before
 * launching KnightGroupListDialogActivity. authorId, liveId and invisibleCallBack are
 * package-private so that UserListAdapter can copy its own values in when it creates the holder
 * and again whenever they change.
 */
package com.bralefen.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity;
import com.engine.glide.GlideImageLoader;
import com.prinono.zego.NobleInvisibleHelper;

import java.util.List;

/**
 * The knight group "bus" at the head of a room's audience list: the club's name and its riders'
 * avatars. A tap opens it (all riders shown); a tap on the open bus shows the anchor's clubs to
 * join, which for an invisible noble first asks whether to become visible.
 */
public class KnightGroupViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "KnightGroupViewHolder";
    /**
     * While collapsed, at most this many avatars are drawn; with 5 members a collapsed bus shows 3
     * and an expanded one shows all 5.
     */
    private static final int COLLAPSED_AVATARS = 3;

    private final TextView nameView;
    private final LinearLayout avatars;
    private KnightGroupBusBeanGetter bus;
    private boolean expanded;
    /**
     * Written by UserListAdapter, never by this class; null until the adapter has set them, and
     * passed as they are to launchWithAuthor.
     */
    String authorId;
    String liveId;
    NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;

    public KnightGroupViewHolder(Context context) {
        // The item view is a bare LinearLayout created right here, which is what the cast to
        // LinearLayout just below relies on.
        super(new LinearLayout(context));
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = (LinearLayout) itemView;
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * density);
        root.setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#993F51B5"));
        bg.setCornerRadius(18 * density);
        root.setBackground(bg);
        // Fixed 36dp height with wrapping width, so the pill widens as avatars are added on
        // expanding.
        root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, (int) (36 * density)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(11);
        nameView.setMaxLines(1);
        root.addView(nameView);
        avatars = new LinearLayout(context);
        root.addView(avatars);
        root.setOnClickListener(v -> onClick(v.getContext()));
    }

    /**
     * Clears the old avatars before adding any, so binding again (after a tap expands the bus)
     * redraws the row rather than appending to it; a null bus leaves an empty name and no avatars.
     */
    public void bind(KnightGroupBusBeanGetter bus) {
        this.bus = bus;
        nameView.setText(bus == null ? "" : bus.getClubName());
        avatars.removeAllViews();
        List<KnightGroupBusBean.Memeber> members = bus == null ? null : bus.getMembers();
        if (members == null) {
            return;
        }
        Context context = itemView.getContext();
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        int shown = expanded ? members.size() : Math.min(COLLAPSED_AVATARS, members.size());
        for (int i = 0; i < shown; i++) {
            ImageView avatar = new ImageView(context);
            avatars.addView(avatar, new LinearLayout.LayoutParams(size, size));
            String url = members.get(i).avatar;
            // A member without an avatar URL still takes up a blank 28dp slot, so the slots stay
            // lined up with the members.
            if (!TextUtils.isEmpty(url)) {
                GlideImageLoader.Companion.getInstance().loadImage(url, avatar, GlideImageLoader.ImageFitType.CircleCrop);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only the first tap on a collapsed bus expands it; the dialog is reached only once the bus is
     * already expanded.
     */
    private void onClick(Context context) {
        if (!expanded) {
            expanded = true;
            bind(bus);
            return;
        }
        NobleInvisibleHelper.getInstance().showInvisibleDialog(context, new NobleInvisibleHelper.InvisibleDialogCallBack() {
            @Override
            public void onConfirm() {
                // Confirming stops invisibility (when a callback is set) before the club list
                // opens; skipping opens the list directly; cancelling does nothing and leaves the
                // bus expanded.
                if (invisibleCallBack != null) {
                    invisibleCallBack.onInvisibleStop();
                }
                openClubs(context);
            }

            @Override
            public void onSkip() {
                openClubs(context);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void openClubs(Context context) {
        KnightGroupListDialogActivity.launchWithAuthor(context, liveId, authorId);
    }

    /**
     * Only clears the flag and does not redraw; the next bind draws the collapsed three avatars.
     */
    void collapse() {
        expanded = false;
    }
}
