/*
 * Binds the live-end page's repeated rows, pairing slot i of a view list with entry i of a data
 * list. Each row kind has a holder class for its slot views and a plain class for its data. Every
 * bind method walks the slots by index and treats a missing entry as null. The shared helpers
 * setText and setImage hide a view for null and show it otherwise, and they skip any view a slot
 * lacks, so one method serves layouts with fewer views.
 */
package com.bralefen.finish;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;

import java.util.List;

/**
 * The live-end page's repeated rows (figures, covers, gifts, senders): the views of each slot, the
 * data for it, and the binding of a list of data onto the slots in order. A slot with no data left
 * is hidden; a view a slot lacks is skipped.
 */
public class NewLiveFinishHolder {

    /**
     * Slot views for one figure; a slot whose stampImage is set is treated as the stamp slot, and
     * its text views are never filled.
     */
    public static class LiveDataView {
        public TextView descText;
        public TextView valueText;
        public ImageView stampImage;
    }

    /**
     * A non-empty stamp marks the entry as the stamp rather than as a figure.
     */
    public static class LiveData {
        public String desc;
        public String value;
        public String stamp;
    }

    public static class LiveCoverView {
        public ImageView image;
        public TextView evaluationText;
    }

    public static class LiveCoverData {
        public String image;
        public String evaluation;
        public String lightColor;
        public String lightText;
    }

    public static class LiveGiftView {
        public ImageView icon;
        public TextView nameText;
        public TextView receiveText;
    }

    public static class LiveGiftData {
        public String image;
        public String name;
        public String receive;
    }

    /**
     * badgeImage gets no picture from this class; it is only shown or hidden with its slot.
     */
    public static class LiveContributeView {
        public ImageView avatarImage;
        public TextView nicknameText;
        public ImageView badgeImage;
        public ImageView markImage;
    }

    public static class LiveContributeData {
        public String avatar;
        public String nickname;
        public String mark;
    }

    /** A figure fills a text slot; a stamp (the last entry) fills the stamp-only slot. */
    public static void bindDataViews(List<LiveData> list, List<LiveDataView> views) {
        // The loop runs over the slots, not the data: with 4 slots and 2 entries, slots 2 and 3
        // get null and are hidden.
        for (int i = 0; i < views.size(); i++) {
            LiveDataView view = views.get(i);
            LiveData data = i < list.size() ? list.get(i) : null;
            if (view.stampImage != null) {
                // Every stamp slot reads the last entry, whatever its own index; an empty list, or
                // a last entry with no stamp, hides it.
                LiveData stamp = list.isEmpty() ? null : list.get(list.size() - 1);
                if (stamp != null && !TextUtils.isEmpty(stamp.stamp)) {
                    view.stampImage.setVisibility(View.VISIBLE);
                    GlideImageLoader.Companion.getInstance().loadSimple(stamp.stamp, view.stampImage);
                } else {
                    view.stampImage.setVisibility(View.GONE);
                }
                continue;
            }
            // An entry that carries a stamp is not a figure, so the text slot at its index is
            // hidden: with three entries where the third has a stamp, text slots 0 and 1 show and
            // slot 2 is hidden.
            boolean shown = data != null && TextUtils.isEmpty(data.stamp);
            setText(view.descText, shown ? data.desc : null);
            setText(view.valueText, shown ? data.value : null);
        }
    }

    /** The evaluation's lightText part takes lightColor; a colour that does not parse leaves it plain. */
    public static void bindCoverViews(List<LiveCoverData> list, List<LiveCoverView> views) {
        for (int i = 0; i < views.size(); i++) {
            LiveCoverView view = views.get(i);
            LiveCoverData data = i < list.size() ? list.get(i) : null;
            setImage(view.image, data == null ? null : data.image);
            if (view.evaluationText == null) {
                continue;
            }
            if (data == null) {
                view.evaluationText.setVisibility(View.GONE);
                continue;
            }
            view.evaluationText.setVisibility(View.VISIBLE);
            CharSequence text = data.evaluation == null ? "" : data.evaluation;
            // indexOf finds only the first match: for evaluation "clear and clear" with lightText
            // "clear", only characters 0 to 5 are coloured; no match or an empty lightText leaves
            // start at -1 and the text plain.
            int start = TextUtils.isEmpty(data.lightText) ? -1 : text.toString().indexOf(data.lightText);
            if (start >= 0) {
                try {
                    SpannableStringBuilder styled = new SpannableStringBuilder(text);
                    // Color.parseColor throws IllegalArgumentException for a colour it rejects,
                    // which is a RuntimeException, so the catch below keeps the text plain.
                    styled.setSpan(new ForegroundColorSpan(Color.parseColor(data.lightColor)), start,
                            start + data.lightText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    text = styled;
                } catch (RuntimeException e) {
                    // a colour that does not parse leaves the evaluation plain
                }
            }
            view.evaluationText.setText(text);
        }
    }

    public static void bindGiftViews(List<LiveGiftData> list, List<LiveGiftView> views) {
        for (int i = 0; i < views.size(); i++) {
            LiveGiftView view = views.get(i);
            LiveGiftData data = i < list.size() ? list.get(i) : null;
            setImage(view.icon, data == null ? null : data.image);
            setText(view.nameText, data == null ? null : data.name);
            setText(view.receiveText, data == null ? null : data.receive);
        }
    }

    public static void bindContributeViews(List<LiveContributeData> list, List<LiveContributeView> views) {
        for (int i = 0; i < views.size(); i++) {
            LiveContributeView view = views.get(i);
            LiveContributeData data = i < list.size() ? list.get(i) : null;
            setImage(view.avatarImage, data == null ? null : data.avatar);
            setText(view.nicknameText, data == null ? null : data.nickname);
            setImage(view.markImage, data == null ? null : data.mark);
            if (view.badgeImage != null) {
                // The badge is shown for any filled slot and hidden for an empty one; nothing here
                // loads an image into it.
                view.badgeImage.setVisibility(data == null ? View.GONE : View.VISIBLE);
            }
        }
    }

    private static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        // Only null hides the view; an empty string still shows it, with no text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private static void setImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        // An empty address shows the view but loads nothing, so the view keeps whatever image it
        // already had.
        view.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.Companion.getInstance().loadSimple(url, view);
        }
    }
}
