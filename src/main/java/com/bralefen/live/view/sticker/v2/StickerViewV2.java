/*
 * Keeps the left sticker views it adds in a list, plus an optional program sticker and one
 * selected view. Each gets a DragListener that moves it by translation in raw screen coordinates.
 * Three flags decide what shows: a left sticker needs both stickersVisible and leftVisible, and
 * the program sticker needs both stickersVisible and rightVisible. setLeftVisible and
 * setRightVisible reapply the flags through setStickersVisible, while setHidden toggles the whole
 * layer at once. Deletion is split: a drop only reports onDelete, and the view comes off when
 * removeSelected runs, so the selection made at touch-down must still be the dragged sticker then.
 */
package com.bralefen.live.view.sticker.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.live.bean.StickerItem;
import com.bralefen.live.pannel.program.ProgramSyncData;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's sticker layer over the live picture. The left stickers are the pictures and words
 * the anchor puts on from the sticker panel: each can be dragged, a drag shows the trash at the
 * bottom and a drop on it deletes the sticker (through the listener, which calls removeSelected);
 * a tap on a word sticker opens the input with its words. The right sticker is the anchor's
 * program list (ProgramStickerViewHost), filled from the room's program sync. A forbidden-sticker
 * push takes the left stickers off.
 */
public class StickerViewV2 extends FrameLayout {

    /**
     * Holds left stickers only, in the order they were added. The program sticker is kept apart in
     * programView, so clearing or forbidding stickers leaves it in place.
     */
    private final List<View> stickers = new ArrayList<>();
    private LiveStickerListener stickerListener;
    private ProgramStickerViewHost programView;
    /**
     * The trash area in screen coordinates. While it is null, overTrash returns false, so no drop
     * deletes a sticker.
     */
    private Rect trashRect;
    /**
     * The last left sticker touched or added; removeSelected takes this one off. It is set back to
     * null whenever the list is emptied.
     */
    private View selected;
    /**
     * Handed to the program sticker when it is bound. It is kept as an empty string rather than
     * null.
     */
    private String liveId = "";
    private boolean hidden;
    /**
     * Works with leftVisible and rightVisible; setStickersVisible applies all three to the views.
     */
    private boolean stickersVisible = true;
    private boolean leftVisible = true;
    private boolean rightVisible = true;

    public StickerViewV2(Context context) {
        this(context, null);
    }

    public StickerViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerListener(LiveStickerListener listener) {
        this.stickerListener = listener;
    }

    public void setTrashRect(Rect trashRect) {
        this.trashRect = trashRect;
    }

    /** Puts a sticker in the middle of the picture and selects it. */
    public void addSticker(String liveId, final StickerItem item) {
        // Does nothing for a null item, or when the listener says stickers are off. With no
        // listener set, stickers are always allowed.
        if (item == null || (stickerListener != null && !stickerListener.isStickerEnabled())) {
            return;
        }
        this.liveId = liveId == null ? "" : liveId;
        final View view;
        if (item.isText()) {
            TextView text = new TextView(getContext());
            text.setText(item.texiao_text);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setShadowLayer(2, 1, 1, Color.BLACK);
            view = text;
        } else {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A local item holds a file path, which is turned into a file URI string for the
            // loader; other items pass their URL as it is.
            GlideImageLoader.getInstance().load(item.isLocal ? Uri.fromFile(new File(item.texiao_url)).toString() : item.texiao_url, image);
            view = image;
        }
        // The item is kept as the tag, which select and showSticker read later to find the sticker
        // id.
        view.setTag(item);
        // Image stickers get a fixed 120dp square with FIT_CENTER; word stickers wrap their text.
        int size = DisplayUtils.dip2px(120);
        LayoutParams params = new LayoutParams(item.isText() ? LayoutParams.WRAP_CONTENT : size, item.isText() ? LayoutParams.WRAP_CONTENT : size);
        // Layout keeps the sticker centred; a drag only changes its translation from that centre.
        params.gravity = Gravity.CENTER;
        addView(view, params);
        stickers.add(view);
        view.setOnTouchListener(new DragListener());
        // A sticker added while stickers or the left side are hidden starts hidden, following the
        // same rule as setStickersVisible.
        view.setVisibility(leftVisible && stickersVisible ? VISIBLE : GONE);
        // The new sticker becomes the selection, so it is the one removeSelected would take off
        // next.
        select(view);
    }

    private void select(View view) {
        selected = view;
        // The listener hears only about views tagged with a StickerItem. The program sticker is
        // never passed here, because the drag listener selects left views only.
        if (stickerListener != null && view != null && view.getTag() instanceof StickerItem) {
            stickerListener.onStickerSelected(((StickerItem) view.getTag()).texiao_id);
        }
    }

    /** Takes the selected left sticker off the picture. */
    public void removeSelected() {
        if (selected == null) {
            return;
        }
        // Removes the view from this layer and from the list only; the listener is not told.
        removeView(selected);
        stickers.remove(selected);
        selected = null;
    }

    /** Hides the layer while the screen is cleared, and shows it again. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // GONE hides every child at once without touching the per-sticker flags, so showing the
        // layer again brings back each sticker's own visibility.
        setVisibility(hidden ? GONE : VISIBLE);
        if (stickerListener != null) {
            if (hidden) {
                stickerListener.onStickerHidden();
            } else {
                stickerListener.onStickerShown();
            }
        }
    }

    public void setStickersVisible(boolean visible) {
        stickersVisible = visible;
        // Reapplies the rule to each left sticker and to the program sticker, then reports the
        // flag to the listener even when it did not change.
        for (View view : stickers) {
            view.setVisibility(visible && leftVisible ? VISIBLE : GONE);
        }
        if (programView != null) {
            programView.setVisibility(visible && rightVisible ? VISIBLE : GONE);
        }
        if (stickerListener != null) {
            stickerListener.onStickerVisibilityChanged(visible);
        }
    }

    public void setLeftVisible(boolean visible) {
        leftVisible = visible;
        // Passes the current stickersVisible back in just to reapply visibility; the listener
        // still gets onStickerVisibilityChanged.
        setStickersVisible(stickersVisible);
    }

    public void setRightVisible(boolean visible) {
        rightVisible = visible;
        setStickersVisible(stickersVisible);
    }

    /** The anchor's programs from the room's sync, in the program sticker at the right. */
    public void updatePrograms(ProgramSyncData data, String liveId) {
        this.liveId = liveId == null ? "" : liveId;
        // A missing or empty program list removes the program sticker; a later non-empty list
        // creates a new one.
        if (data == null || data.getList() == null || data.getList().isEmpty()) {
            if (programView != null) {
                removeView(programView);
                programView = null;
            }
            return;
        }
        // The host is created once and rebound on each later sync, so the translation from an
        // earlier drag stays.
        if (programView == null) {
            programView = new ProgramStickerViewHost(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            addView(programView, params);
            programView.setOnTouchListener(new DragListener());
        }
        programView.bindData(data, this.liveId);
        programView.setVisibility(stickersVisible && rightVisible ? VISIBLE : GONE);
    }

    /** The live began: its stickers start from none. */
    public void loadStickers(String liveId) {
        this.liveId = liveId == null ? "" : liveId;
        // Through clearStickers this also sends onStickerReset; the program sticker stays.
        clearStickers();
    }

    /** Brings the sticker shown with the given id (its sticker id) to the front. */
    public void showSticker(String liveId, String displayId) {
        // Each left sticker whose tagged texiao_id matches is shown and raised, even against the
        // visibility flags, until the flags are applied again. A null id matches nothing.
        for (View view : stickers) {
            Object tag = view.getTag();
            if (tag instanceof StickerItem && displayId != null && displayId.equals(((StickerItem) tag).texiao_id)) {
                view.setVisibility(VISIBLE);
                view.bringToFront();
            }
        }
    }

    public void clearStickers() {
        for (View view : stickers) {
            removeView(view);
        }
        stickers.clear();
        selected = null;
        if (stickerListener != null) {
            stickerListener.onStickerReset();
        }
    }

    /** A sticker was forbidden: the anchor's left stickers come off. */
    public void onForbiddenSticker(PushStickerBean bean) {
        // Removes the same views as clearStickers but sends no onStickerReset, and the program
        // sticker stays.
        for (View view : stickers) {
            removeView(view);
        }
        stickers.clear();
        selected = null;
    }

    /** The stickers are to be checked again: their visibility is applied anew. */
    public void onStickerCheck(PushStickerBean bean) {
        // Reapplying the current flags also hides again any sticker that showSticker made visible
        // against them.
        setStickersVisible(stickersVisible);
    }

    private boolean overTrash(View view) {
        if (trashRect == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Tests the sticker's centre in screen coordinates, so trashRect must use screen
        // coordinates too. For example, a 100x60 view at (300,800) tests the point (350,830).
        return trashRect.contains(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    /** Drags a sticker by the finger; a left sticker dropped on the trash is deleted. */
    private class DragListener implements OnTouchListener {
        /**
         * Each sticker has its own listener, so each tracks its own touch: lastX and lastY give
         * the step of each move, and downX and downY the total travel since the finger went down.
         */
        private float lastX;
        private float lastY;
        private float downX;
        private float downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The program sticker can be dragged, but it is never selected, shows no trash and
            // cannot be deleted.
            boolean left = v != programView;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = downX = event.getRawX();
                    lastY = downY = event.getRawY();
                    dragging = false;
                    if (left) {
                        select(v);
                    }
                    // Returning true on down is what makes the view receive the move and up events
                    // that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // A drag starts once the sum of the x and y travel from the down point passes
                    // 8dp. For example, at 1x density moves of 5px and 6px sum to 11px, which is
                    // over 8px. A release before that counts as a tap.
                    if (!dragging && Math.abs(lastX - downX) + Math.abs(lastY - downY) > DisplayUtils.dip2px(8)) {
                        dragging = true;
                        if (left && stickerListener != null) {
                            stickerListener.onDragStart();
                            stickerListener.onTrashVisible(true);
                        }
                    }
                    // The view moves on every move event, even before the threshold, so a tap can
                    // still shift it by a few pixels.
                    v.setTranslationX(v.getTranslationX() + dx);
                    v.setTranslationY(v.getTranslationY() + dy);
                    if (dragging && left && stickerListener != null) {
                        // Once dragging, each move reports true or false, so the listener always
                        // knows whether the centre is over the trash.
                        stickerListener.onTrashHover(overTrash(v));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!left) {
                        return true;
                    }
                    // A drop over the trash only calls onDelete; the sticker stays until the
                    // listener calls removeSelected.
                    if (dragging) {
                        boolean delete = overTrash(v);
                        if (stickerListener != null) {
                            stickerListener.onTrashHover(false);
                            stickerListener.onTrashVisible(false);
                            if (delete) {
                                stickerListener.onDelete();
                            }
                        }
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && v instanceof TextView
                            && stickerListener != null) {
                        // Only an up without a drag opens word editing. A cancel does not, and a
                        // tap on an image sticker does nothing.
                        stickerListener.onEditText(((TextView) v).getText().toString());
                    }
                    dragging = false;
                    return true;
                default:
                    // Other actions, such as a second finger going down, are not taken.
                    return false;
            }
        }
    }
}
