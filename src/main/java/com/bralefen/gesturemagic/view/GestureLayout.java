/*
 * Builds a vertical panel of three rows: a switch that mirrors GestureManager's enabled flag, a
 * scrollable row of gesture tabs, and a scrollable row of the chosen gesture's effects. setData
 * stores the configuration and resets to the first tab. showTabs rebuilds the tabs and always ends
 * by calling showItems, so every tab change redraws both rows. Picking an effect saves its id in
 * preferences under a key ending in the gesture's id, tells GestureManager, redraws the effects to
 * move the highlight, and then notifies the listener.
 */
package com.bralefen.gesturemagic.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gesturemagic.info.GesturMagicInfo;
import com.bralefen.gesturemagic.info.Gesture;
import com.bralefen.gesturemagic.manager.GestureManager;
import com.bralefen.manager.PreferenceManagerLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture magic panel: the on/off switch, a tab per gesture, and the effects of the chosen
 * gesture. Choosing an effect selects it for its gesture (and keeps the choice), and fetches it
 * when it is not on the device yet.
 */
public class GestureLayout extends LinearLayout {

    /**
     * Every method has an empty default, so a listener overrides only the calls it needs.
     */
    public interface onItemClikListener {
        default void onItemClick(int pos, FenleiArr fenleiArr) {
        }

        default void onToggle(boolean loop) {
        }

        /**
         * select passes the gesture's id here as index, not its tab position.
         */
        default void onFenleiSelected(int index, FenleiArr fenleiArr) {
        }
    }

    private final Switch toggle;
    private final LinearLayout tabs;
    private final LinearLayout items;
    private onItemClikListener listener;
    private GesturMagicInfo info;
    private boolean landscape;
    /**
     * Position of the chosen tab in gestures(); it can run past the end of the list, which
     * showItems checks for.
     */
    private int gestureIndex;

    public GestureLayout(Context context) {
        this(context, null);
    }

    public GestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#CC000000"));
        toggle = new Switch(context);
        toggle.setText("手势魔法");
        toggle.setTextColor(Color.WHITE);
        toggle.setChecked(GestureManager.getInstance().isEnabled());
        // Each change is written to GestureManager before the listener hears of it.
        toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            GestureManager.getInstance().setEnabled(checked);
            if (listener != null) {
                listener.onToggle(checked);
            }
        });
        addView(toggle);
        tabs = new LinearLayout(context);
        // Each row sits in its own HorizontalScrollView, which holds a single child, so a long row
        // scrolls sideways.
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.addView(tabs);
        addView(tabScroll);
        items = new LinearLayout(context);
        HorizontalScrollView itemScroll = new HorizontalScrollView(context);
        itemScroll.addView(items);
        addView(itemScroll);
    }

    public void setOnItemClickListener(onItemClikListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(onItemClikListener listener) {
        setOnItemClickListener(listener);
    }

    public void setData(GesturMagicInfo info, boolean landscape) {
        this.info = info;
        this.landscape = landscape;
        // Going back to the first tab keeps an index left from older data from picking a different
        // gesture.
        gestureIndex = 0;
        showTabs();
    }

    private List<Gesture> gestures() {
        // A fresh empty list stands in for missing data, so every caller can loop without null
        // checks.
        return info != null && info.getGestures() != null ? info.getGestures() : new ArrayList<>();
    }

    private void showTabs() {
        tabs.removeAllViews();
        List<Gesture> gestures = gestures();
        for (int i = 0; i < gestures.size(); i++) {
            final int index = i;
            // A gesture without a name is labelled by its numeric id.
            TextView tab = text(TextUtils.isEmpty(gestures.get(i).getName()) ? String.valueOf(gestures.get(i).getId()) : gestures.get(i).getName());
            tab.setSelected(i == gestureIndex);
            tab.setTextColor(i == gestureIndex ? Color.YELLOW : Color.WHITE);
            tab.setOnClickListener(v -> {
                gestureIndex = index;
                // Rebuilding the whole row recolours the tabs and, through showItems, refreshes
                // the effects.
                showTabs();
            });
            tabs.addView(tab);
        }
        showItems();
    }

    private void showItems() {
        items.removeAllViews();
        List<Gesture> gestures = gestures();
        // Covers an empty gesture list, where index 0 is already out of range, and a gesture with
        // no effects; in both cases the row stays empty.
        if (gestureIndex >= gestures.size() || gestures.get(gestureIndex).getItems() == null) {
            return;
        }
        final Gesture gesture = gestures.get(gestureIndex);
        String selectedId = PreferenceManagerLite.getStringOrDefault("gesture_magic_select_" + gesture.getId(), "");
        List<FenleiArr> list = gesture.getItems();
        for (int i = 0; i < list.size(); i++) {
            final int pos = i;
            final FenleiArr arr = list.get(i);
            // Null entries are skipped but pos keeps the list index, so with [a, null, b] the
            // listener gets 2 for b.
            if (arr == null) {
                continue;
            }
            TextView item = text(TextUtils.isEmpty(arr.getName()) ? arr.getId() : arr.getName());
            item.setTextColor(TextUtils.equals(selectedId, arr.getId()) ? Color.YELLOW : Color.WHITE);
            item.setOnClickListener(v -> select(gesture, pos, arr));
            items.addView(item);
        }
    }

    private void select(Gesture gesture, int pos, FenleiArr arr) {
        PreferenceManagerLite.putString("gesture_magic_select_" + gesture.getId(), arr.getId());
        GestureManager manager = GestureManager.getInstance();
        if (GestureManager.isCached(arr)) {
            manager.download(arr, null);
        }
        manager.selectGesture(gesture.getId(), arr);
        // Redrawing the row moves the yellow highlight to the effect just saved.
        showItems();
        if (listener != null) {
            listener.onItemClick(pos, arr);
            listener.onFenleiSelected(gesture.getId(), arr);
        }
    }

    private TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setGravity(Gravity.CENTER);
        // This is 12 dp in pixels: at density 2.0 it gives 24 px at the sides and 12 px above and
        // below.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(Color.WHITE);
        return view;
    }

    /**
     * The flag is only stored by setData and returned here; nothing in this class lays out
     * differently because of it.
     */
    public boolean isLandscape() {
        return landscape;
    }
}
