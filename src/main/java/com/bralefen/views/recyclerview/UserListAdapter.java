/*
 * Feeds a horizontal audience row that has up to two optional head items before the viewers: the
 * knight bus, which is non-null knightBus, and the dragon picture, which is non-null dragonImage.
 * headCount converts adapter positions into indices of users, and getItemViewType, getItemCount,
 * onBindViewHolder and updateItem all depend on it. setData rebuilds users with duplicate uids
 * removed. The single KnightGroupViewHolder created is kept in knightHolder, so the author, live
 * id and invisibility callback can be pushed into it later. A scroll listener, added on attach and
 * removed on detach, keeps userScrolled up to date and reports the last visible position.
 */
package com.bralefen.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.engine.glide.GlideImageLoader;
import com.prinono.zego.NobleInvisibleHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A room's audience row: the knight group bus (while one is shown), the emperor's dragon (while it
 * flies), then the viewers' avatars, the room's naming (sponsor) users first. A tap on a viewer
 * hands the view, tagged with its AuchorBean, to the item click listener. A list the user has
 * dragged away from its head reports isUserScrolled until it is back there.
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_KNIGHT = 1;
    private static final int TYPE_DRAGON = 2;
    private static final int TYPE_USER = 3;

    private final Context context;
    private final List<AuchorBean> users = new ArrayList<>();
    /**
     * Uids of marked viewers; they survive setData, so a viewer stays ringed across list refreshes
     * until updateItem unmarks them or clear runs.
     */
    private final Set<String> checkedUids = new HashSet<>();
    private View.OnClickListener itemClickListener;
    private KnightGroupBusBeanGetter knightBus;
    /**
     * The most recently created knight holder, used to push in new ids or callbacks and to
     * collapse it when the bus leaves.
     */
    private KnightGroupViewHolder knightHolder;
    /**
     * null means no dragon item at all; an empty string means the dragon is shown but no picture
     * is loaded.
     */
    private String dragonImage;
    private boolean userScrolled;
    private String authorId;
    private String liveId;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;

    private OnVisibleIndexListener visibleIndexListener;

    /** Told, as the list scrolls, the position of the last row on screen (how far the viewer has looked). */
    public interface OnVisibleIndexListener {
        void onVisibleIndex(int index);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Starting a drag marks the list as user-scrolled; the flag is only cleared when
            // scrolling stops with the list at its left edge, so settling or stopping mid-list
            // keeps it set.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrolled = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollHorizontally(-1)) {
                userScrolled = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The reported position counts the head items too, so with the bus and dragon shown,
            // index 2 is the first viewer.
            if (visibleIndexListener != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                visibleIndexListener.onVisibleIndex(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
            }
        }
    };

    public void setOnVisibleIndexListener(OnVisibleIndexListener listener) {
        visibleIndexListener = listener;
    }

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public UserListAdapter(Context context, List<AuchorBean> users, View.OnClickListener itemClickListener) {
        this(context);
        this.itemClickListener = itemClickListener;
        setData(users);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<? extends AuchorBean> list) {
        setData(list, null);
    }

    /** The naming users lead, then the viewers; a uid shows once. */
    public void setData(List<? extends AuchorBean> list, List<? extends AuchorBean> namingList) {
        // Naming users are added first so they take the lead, and a viewer who also appears among
        // the naming users keeps the naming position.
        users.clear();
        Set<String> seen = new HashSet<>();
        addUnique(namingList, seen);
        addUnique(list, seen);
        notifyDataSetChanged();
    }

    private void addUnique(List<? extends AuchorBean> list, Set<String> seen) {
        if (list == null) {
            return;
        }
        // Iterates over a copy, so the caller's list is only read.
        for (AuchorBean bean : new ArrayList<>(list)) {
            // Null beans are dropped and beans with a null uid are always kept; for any other uid,
            // the first occurrence wins because seen.add returns false on a repeat.
            if (bean != null && (bean.uid == null || seen.add(bean.uid))) {
                users.add(bean);
            }
        }
    }

    /**
     * The knight holder, ids, callbacks and listeners are kept; only the data and marks go.
     */
    public void clear() {
        users.clear();
        checkedUids.clear();
        knightBus = null;
        dragonImage = null;
        notifyDataSetChanged();
    }

    public void setAuthorAndLiveId(String authorId, String liveId) {
        this.authorId = authorId;
        this.liveId = liveId;
        // A holder that already exists was given the old values at creation, so new values must be
        // copied into it as well.
        if (knightHolder != null) {
            knightHolder.authorId = authorId;
            knightHolder.liveId = liveId;
        }
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        invisibleCallBack = callBack;
        if (knightHolder != null) {
            knightHolder.invisibleCallBack = callBack;
        }
    }

    /** show: the bus leads the row; otherwise it leaves (and is closed again). */
    public void setKnightGroupBus(boolean show, KnightGroupBusBeanGetter bus) {
        // Hiding the bus also collapses the holder, so the bus comes back showing three avatars.
        knightBus = show ? bus : null;
        if (knightBus == null && knightHolder != null) {
            knightHolder.collapse();
        }
        notifyDataSetChanged();
    }

    public boolean isExpanded() {
        return knightBus != null && knightHolder != null && knightHolder.isExpanded();
    }

    /** While the emperor's dragon flies, its riders' picture stands before the viewers. */
    public void setDragonState(boolean flying, String usersImg) {
        // A flying dragon with a null picture becomes an empty string, so the dragon item still
        // takes its slot.
        dragonImage = flying ? (usersImg == null ? "" : usersImg) : null;
        notifyDataSetChanged();
    }

    /** Marks a viewer (a ring round the avatar) or unmarks one. */
    public void updateItem(boolean checked, String uid) {
        if (uid == null) {
            return;
        }
        if (checked) {
            checkedUids.add(uid);
        } else {
            checkedUids.remove(uid);
        }
        // User i sits at adapter position headCount() + i; with both the bus and the dragon shown,
        // user 0 is at position 2.
        int offset = headCount();
        for (int i = 0; i < users.size(); i++) {
            if (uid.equals(users.get(i).uid)) {
                notifyItemChanged(offset + i);
            }
        }
    }

    public boolean isUserScrolled() {
        return userScrolled;
    }

    private int headCount() {
        return (knightBus != null ? 1 : 0) + (dragonImage != null ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return headCount() + users.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (knightBus != null && position == 0) {
            return TYPE_KNIGHT;
        }
        // The dragon comes right after the bus: position 1 when the bus is shown, otherwise
        // position 0.
        if (dragonImage != null && position == (knightBus != null ? 1 : 0)) {
            return TYPE_DRAGON;
        }
        return TYPE_USER;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_KNIGHT) {
            // The holder starts with the adapter's current ids and callback.
            knightHolder = new KnightGroupViewHolder(parent.getContext());
            knightHolder.authorId = authorId;
            knightHolder.liveId = liveId;
            knightHolder.invisibleCallBack = invisibleCallBack;
            return knightHolder;
        }
        float density = context.getResources().getDisplayMetrics().density;
        ImageView avatar = new ImageView(parent.getContext());
        int size = (int) (36 * density);
        // At density 2, a viewer cell is 72×72 px and the dragon cell 144×72 px, each with a left
        // margin of 8 px.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(viewType == TYPE_DRAGON ? size * 2 : size, size);
        lp.leftMargin = (int) (4 * density);
        avatar.setLayoutParams(lp);
        int pad = (int) (2 * density);
        avatar.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(avatar) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_KNIGHT) {
            ((KnightGroupViewHolder) holder).bind(knightBus);
            return;
        }
        ImageView image = (ImageView) holder.itemView;
        if (type == TYPE_DRAGON) {
            image.setOnClickListener(null);
            image.setBackground(null);
            if (!TextUtils.isEmpty(dragonImage)) {
                GlideImageLoader.Companion.getInstance().loadImage(dragonImage, image, GlideImageLoader.ImageFitType.FitCenter);
            }
            return;
        }
        // Viewer rows are reached only after the head checks, so subtracting headCount always
        // gives an index into users.
        AuchorBean user = users.get(position - headCount());
        // The bean rides in the view's tag, so the shared click listener can tell which viewer was
        // tapped.
        image.setTag(user);
        image.setOnClickListener(itemClickListener);
        if (checkedUids.contains(user.uid)) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            // The stroke is as wide as the 2dp padding, so the ring fills the gap around the
            // circle-cropped avatar.
            ring.setStroke(image.getPaddingLeft(), Color.parseColor("#FFD54F"));
            image.setBackground(ring);
        } else {
            // Holders are recycled between viewers, so an unmarked viewer must have any earlier
            // ring removed.
            image.setBackground(null);
        }
        GlideImageLoader.Companion.getInstance().loadImage(user.avatar, image, GlideImageLoader.ImageFitType.CircleCrop);
    }
}
