/*
 * Builds, caches and resets two trees of FilterItem menu entries. The portrait tree is built once
 * by createCategory, stored in categoryCache, and each entry's starting strength comes from
 * defaultValues. getSelectedFilter fills those same cached items, in place, with the strengths and
 * selection saved through LocalParamDataManager, so every later caller of getPortraitCategory sees
 * the changes. resetItem and resetAllItems restore defaults and clear locks and hidden flags.
 * getRootCategory builds a separate image-path tree whose selection comes from
 * BeautyEffectManager. clearCache drops both trees so the next call rebuilds them.
 */
package com.bralefen.beauty.manager;

import android.text.TextUtils;

import com.bralefen.baseui.R;
import com.bralefen.beauty.model.EffectButtonItem;
import com.bralefen.beauty.model.FilterItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterDataManager {
    /**
     * Created by the first getInstance call and then kept in this static field.
     */
    private static FilterDataManager instance;

    /**
     * Maps a filter path to its default strength. Every entry put below is a Float, and the map
     * cannot be changed after the static block.
     */
    private static final Map<String, Object> defaultValues;

    static
    {
        Map<String, Object> map = new HashMap<>();
        map.put("Filter_01_38", 0.1f);
        map.put("Filter_38_F1", 0.3f);
        map.put("Filter_25_Po3", 0.3f);
        map.put("Filter_37_L5", 0.3f);
        map.put("Filter_23_Po1", 0.3f);
        map.put("Filter_24_Po2", 0.3f);
        map.put("Filter_28_Po6", 0.3f);
        map.put("Filter_48_4001", 0.3f);
        map.put("Filter_49_4002", 0.3f);
        map.put("Filter_50_4003", 0.3f);
        map.put("Filter_32_Po10", 0.3f);

        map.put("Filter_31_Po9", 0.5f);
        map.put("Filter_30_Po8", 0.3f);
        map.put("Filter_36_L4", 0.5f);
        map.put("Filter_27_Po5", 0.3f);
        map.put("Filter_26_Po4", 0.5f);
        map.put("Filter_10_11", 0.2f);
        map.put("Filter_51_4004", 0.5f);
        map.put("Filter_52_4005", 0.2f);
        map.put("Filter_53_4006", 0.5f);
        map.put("Filter_02_14", 0.3f);
        map.put("Filter_07_06", 0.3f);
        map.put("Filter_03_20", 0.4f);
        map.put("Filter_11_09", 0.2f);
        map.put("Filter_05_10", 0.4f);
        map.put("Filter_04_12", 0.3f);
        map.put("Filter_54_4007", 0.5f);
        map.put("Filter_55_4008", 0.25f);

        defaultValues = Collections.unmodifiableMap(map);
    }

    /**
     * The result is always a new array, so callers can write into it without touching the shared
     * table. An unknown or null path gives {0.0}. For example, "Filter_36_L4" gives {0.5}.
     */
    public static float[] getDefaultValues(String path)
    {
        Object value = defaultValues.get(path);
        if ((value instanceof Float))
        {
            return new float[] { ((Float)value).floatValue() };
        }
        if ((value instanceof float[]))
        {
            float[] source = (float[])value;
            return Arrays.copyOf(source, source.length);
        }
        return new float[] { 0.0F };
    }

    /**
     * Keyed by the category type value; only getPortraitCategory fills it.
     */
    private final Map<Integer, FilterItem> categoryCache = new HashMap();
    /**
     * Built lazily by getRootCategory and cleared by clearCache.
     */
    private FilterItem rootCategory = null;

    public static FilterDataManager getInstance()
    {
        if (instance == null) {
            instance = new FilterDataManager();
        }
        return instance;
    }

    /**
     * Any name other than the one checked here gives null, and a null name throws
     * NullPointerException from equals.
     */
    public FilterItem createCategory(String category)
    {
        if (!category.equals("filter_category_portrait")) {
            return null;
        }
        // Child 0 is the type -1 entry with no path. getSelectedFilter falls back to it, and
        // resetItem leaves its values and lock alone. Each other child takes
        // getDefaultValues(path)[0], so each path string must match a key in the table exactly, or
        // that item starts at 0.
        return new FilterItem(262144, R.string.filter_category_title, R.drawable.filter_category_icon, new FilterItem[] { new FilterItem(-1, R.string.filter_none, R.drawable.filter_category_icon), new FilterItem(262144, R.string.filter_01_38, R.drawable.filter_01_38, "Filter_01_38", getDefaultValues("Filter_01_38")[0]), new FilterItem(262144, R.string.filter_38_f1, R.drawable.filter_38_f1, "Filter_38_F1", getDefaultValues("Filter_38_F1")[0]), new FilterItem(262144, R.string.filter_25_po3, R.drawable.filter_25_po3, "Filter_25_Po3", getDefaultValues("Filter_25_Po3")[0]), new FilterItem(262144, R.string.filter_37_l5, R.drawable.filter_37_l5, "Filter_37_L5", getDefaultValues("Filter_37_L5")[0]), new FilterItem(262144, R.string.filter_23_po1, R.drawable.filter_23_po1, "Filter_23_Po1", getDefaultValues("Filter_23_Po1")[0]), new FilterItem(262144, R.string.filter_24_po2, R.drawable.filter_24_po2, "Filter_24_Po2", getDefaultValues("Filter_24_Po2")[0]), new FilterItem(262144, R.string.filter_28_po6, R.drawable.filter_28_po6, "Filter_28_Po6", getDefaultValues("Filter_28_Po6")[0]), new FilterItem(262144, R.string.filter_48_4001, R.drawable.filter_48_4001, "Filter_48_4001", getDefaultValues("Filter_48_4001")[0]), new FilterItem(262144, R.string.filter_49_4002, R.drawable.filter_49_4002, "Filter_49_4002", getDefaultValues("Filter_49_4002")[0]), new FilterItem(262144, R.string.filter_50_4003, R.drawable.filter_50_4003, "Filter_50_4003", getDefaultValues("Filter_50_4003")[0]), new FilterItem(262144, R.string.filter_32_po10, R.drawable.filter_32_po10, "Filter_32_Po10", getDefaultValues("Filter_32_Po10")[0]), new FilterItem(262144, R.string.filter_31_po9, R.drawable.filter_31_po9, "Filter_31_Po9", getDefaultValues("Filter_31_Po9")[0]), new FilterItem(262144, R.string.filter_30_po8, R.drawable.filter_30_po8, "Filter_30_Po8", getDefaultValues("Filter_30_Po8")[0]), new FilterItem(262144, R.string.filter_36_l4, R.drawable.filter_36_l4, "Filter_36_L4", getDefaultValues("Filter_36_L4")[0]), new FilterItem(262144, R.string.filter_27_po5, R.drawable.filter_27_po5, "Filter_27_Po5", getDefaultValues("Filter_27_Po5")[0]), new FilterItem(262144, R.string.filter_26_po4, R.drawable.filter_26_po4, "Filter_26_Po4", getDefaultValues("Filter_26_Po4")[0]), new FilterItem(262144, R.string.filter_10_11, R.drawable.filter_10_11, "Filter_10_11", getDefaultValues("Filter_10_11")[0]), new FilterItem(262144, R.string.filter_51_4004, R.drawable.filter_51_4004, "Filter_51_4004", getDefaultValues("Filter_51_4004")[0]), new FilterItem(262144, R.string.filter_52_4005, R.drawable.filter_52_4005, "Filter_52_4005", getDefaultValues("Filter_52_4005")[0]), new FilterItem(262144, R.string.filter_53_4006, R.drawable.filter_53_4006, "Filter_53_4006", getDefaultValues("Filter_53_4006")[0]), new FilterItem(262144, R.string.filter_02_14, R.drawable.filter_02_14, "Filter_02_14", getDefaultValues("Filter_02_14")[0]), new FilterItem(262144, R.string.filter_07_06, R.drawable.filter_07_06, "Filter_07_06", getDefaultValues("Filter_07_06")[0]), new FilterItem(262144, R.string.filter_03_20, R.drawable.filter_03_20, "Filter_03_20", getDefaultValues("Filter_03_20")[0]), new FilterItem(262144, R.string.filter_11_09, R.drawable.filter_11_09, "Filter_11_09", getDefaultValues("Filter_11_09")[0]), new FilterItem(262144, R.string.filter_05_10, R.drawable.filter_05_10, "Filter_05_10", getDefaultValues("Filter_05_10")[0]), new FilterItem(262144, R.string.filter_04_12, R.drawable.filter_04_12, "Filter_04_12", getDefaultValues("Filter_04_12")[0]), new FilterItem(262144, R.string.filter_54_4007, R.drawable.filter_54_4007, "Filter_54_4007", getDefaultValues("Filter_54_4007")[0]), new FilterItem(262144, R.string.filter_55_4008, R.drawable.filter_55_4008, "Filter_55_4008", getDefaultValues("Filter_55_4008")[0]) }, false);
    }

    public FilterItem getPortraitCategory()
    {
        // A cache hit returns the same instance, so values and locks written by getSelectedFilter
        // carry over between calls.
        FilterItem category = this.categoryCache.get(Integer.valueOf(262144));
        if (category != null) {
            return category;
        }
        category = createCategory("filter_category_portrait");
        if (category != null) {
            this.categoryCache.put(Integer.valueOf(262144), category);
        }
        return category;
    }

    /**
     * Builds the tree on first use. The list is new, but the items in it are the cached ones.
     */
    public List<FilterItem> getItems()
    {
        List<FilterItem> items = new ArrayList<>();
        for (EffectButtonItem child : getPortraitCategory().getChildren()) {
            if (child instanceof FilterItem) {
                items.add((FilterItem) child);
            }
        }
        return items;
    }

    /**
     * Collects the saved "filter" entries, applies their strengths to the cached items, and
     * returns the selected item. For example, a saved entry {path "Filter_36_L4", selected true,
     * value 0.8} locks that item, selects it, sets its first value to 0.8, marks it hidden and
     * returns it. With no selected entry, child 0 is returned.
     */
    public FilterItem getSelectedFilter()
    {
        // Maps path to the saved value. If a path is saved more than once, the later entry wins.
        HashMap filterParams = new HashMap();
        FilterItem selectedItem = null;
        ArrayList localParams = LocalParamDataManager.getLocalParams();
        String selectedPath = null;
        if (localParams != null)
        {
            Iterator iterator = localParams.iterator();
            while (iterator.hasNext())
            {
                LocalParamHelper.LocalParam param = (LocalParamHelper.LocalParam)iterator.next();
                if (param.type.equals("filter"))
                {
                    // If several filter entries are marked selected, the last one decides. A null
                    // selectedPath matches no item.
                    if (param.selected) {
                        selectedPath = param.path;
                    }
                    // Entries without a path can still set selectedPath but add no strength.
                    if (param.path != null) {
                        filterParams.put(param.path, Float.valueOf(param.value));
                    }
                }
            }
        }
        FilterItem category = getPortraitCategory();
        EffectButtonItem[] children = category.getChildren();
        int count = children.length;
        for (int i = 0;i < count;i++)
        {
            EffectButtonItem child = children[i];
            // This branch covers a child that has its own children. Sub-items that match are
            // locked and returned without an updateSelection call.
            if (child.hasChildren()) {
                for (EffectButtonItem subItem : child.getChildren())
                {
                    if ((subItem.getNode() != null) && (!TextUtils.isEmpty(subItem.getNode().getPath()))) {
                        if (subItem.getNode().getPath().equals(selectedPath))
                        {
                            subItem.setLocked(true);
                            selectedItem = (FilterItem) subItem;
                        }
                        Float param = (Float)filterParams.get(subItem.getNode().getPath());
                        // The saved value is written in place only when the node already has at
                        // least one value slot.
                        if ((param != null) && (subItem.getNode().getValues() != null) && (subItem.getNode().getValues().length > 0))
                        {
                            subItem.getNode().getValues()[0] = param.floatValue();
                            subItem.setHidden(true);
                        }
                    }
                }
            } else if ((child.getNode() != null) && (!TextUtils.isEmpty(child.getNode().getPath()))) {
                if (child.getNode().getPath().equals(selectedPath))
                {
                    child.setLocked(true);
                    child.updateSelection(true);
                    selectedItem = (FilterItem) child;
                }
                Float param = (Float)filterParams.get(child.getNode().getPath());
                if ((param != null) && (child.getNode().getValues() != null) && (child.getNode().getValues().length > 0))
                {
                    child.getNode().getValues()[0] = param.floatValue();
                    child.setHidden(true);
                }
            }
        }
        // Nothing matched selectedPath, so the entry at index 0 is returned.
        if (selectedItem == null) {
            return (FilterItem)category.getChildren()[0];
        }
        return selectedItem;
    }

    /**
     * Built once per cache lifetime. The paths point at image files rather than keys in
     * defaultValues, so this tree does not use the default-strength table.
     */
    public FilterItem getRootCategory()
    {
        if (this.rootCategory == null) {
            this.rootCategory = new FilterItem(262144, R.string.filter_category_title, R.drawable.filter_category_icon, new FilterItem[] { new FilterItem(-1, R.string.filter_none, R.drawable.filter_category_icon, ""), new FilterItem(262144, R.string.filter_mlp_qs, R.drawable.filter_mlp_qs, "mlp_qs.imageset" + File.separator + "mlp_qs.png", 0), new FilterItem(262144, R.string.filter_mlp_xr, R.drawable.filter_mlp_xr, "mlp_xr.imageset" + File.separator + "mlp_xr.png", 0), new FilterItem(262144, R.string.filter_mlp_abs, R.drawable.filter_mlp_abs, "mlp_abs.imageset" + File.separator + "mlp_abs.png", 0), new FilterItem(262144, R.string.filter_mlp_jm, R.drawable.filter_mlp_jm, "mlp_jm.imageset" + File.separator + "mlp_jm.png", 0), new FilterItem(262144, R.string.filter_mlp_ll, R.drawable.filter_mlp_ll, "mlp_ll.imageset" + File.separator + "mlp_ll.png", 0), new FilterItem(262144, R.string.filter_mlp_xqx, R.drawable.filter_mlp_xqx, "mlp_xqx.imageset" + File.separator + "mlp_xqx.png", 0), new FilterItem(262144, R.string.filter_mlp_tm, R.drawable.filter_mlp_tm, "mlp_tm.imageset" + File.separator + "mlp_tm.png", 0), new FilterItem(262144, R.string.filter_mlp_hb, R.drawable.filter_mlp_hb, "mlp_hb.imageset" + File.separator + "mlp_hb.png", 0), new FilterItem(262144, R.string.filter_mlp_rx, R.drawable.filter_mlp_rx, "mlp_rx.imageset" + File.separator + "mlp_rx.png", 0), new FilterItem(262144, R.string.filter_mlp_jp, R.drawable.filter_mlp_jp, "mlp_jp.imageset" + File.separator + "mlp_jp.png", 0), new FilterItem(262144, R.string.filter_38_f1, R.drawable.filter_mlp_zr, "mlp_zr.imageset" + File.separator + "mlp_zr.png", 0), new FilterItem(262144, R.string.filter_mlp_lb, R.drawable.filter_mlp_lb, "mlp_lb.imageset" + File.separator + "mlp_lb.png", 0), new FilterItem(262144, R.string.filter_mlp_fn, R.drawable.filter_mlp_fn, "mlp_fn.imageset" + File.separator + "mlp_fn.png", 0), new FilterItem(262144, R.string.filter_hj_luolita, R.drawable.filter_hj_luolita, new StringBuilder().append("hj_luolita").append(File.separator).append("hj_luolita_1.png").toString(), 1), new FilterItem(262144, R.string.filter_hj_haibin, R.drawable.filter_hj_haibin, new StringBuilder().append("hj_haibin").append(File.separator).append("hj_haibin_1.png").toString(), 1), new FilterItem(262144, R.string.filter_hj_shanhu, R.drawable.filter_hj_shanhu, new StringBuilder().append("hj_shanhu").append(File.separator).append("hj_shanhu_1.png").toString(), 1) }, false);
            if ((this.rootCategory != null) && (this.rootCategory.hasChildren()) && (this.rootCategory.getChildren() != null))
            {
                // TextUtils.equals treats two nulls as equal. An empty selected path therefore
                // matches the type -1 entry, whose path is "".
                String selectedPath = BeautyEffectManager.Companion.getInstance().getSelectedFilterPath();
                for (int i = 0; i < this.rootCategory.getChildren().length; i++)
                {
                    FilterItem child = (FilterItem)this.rootCategory.getChildren()[i];
                    if (TextUtils.equals(child.getNode().getPath(), selectedPath))
                    {
                        child.setLocked(true);
                        child.updateSelection(true);
                    }
                }
            }
        }
        return this.rootCategory;
    }

    /**
     * The next getPortraitCategory or getRootCategory call rebuilds from defaults, so saved
     * values, locks and selections applied earlier are dropped.
     */
    public void clearCache()
    {
        this.categoryCache.clear();
        this.rootCategory = null;
    }

    public void resetAllItems()
    {
        FilterItem category = getPortraitCategory();
        for (EffectButtonItem item : category.getChildren()) {
            resetItem(item);
        }
    }

    /**
     * Children are reset first, depth first. A type -1 item skips the unlock and default-value
     * steps but is still unhidden. An item with an empty path keeps its current values.
     */
    public void resetItem(EffectButtonItem item)
    {
        if (item == null) {
            return;
        }
        if (item.hasChildren()) {
            for (EffectButtonItem child : item.getChildren()) {
                resetItem(child);
            }
        }
        if (item.getType() != -1)
        {
            item.setSelectedChild(null);
            item.setLocked(false);
            if ((item.getNode() != null) && (!TextUtils.isEmpty(item.getNode().getPath()))) {
                item.setValues(getDefaultValues(item.getNode().getPath()));
            }
        }
        item.setHidden(false);
    }
}
