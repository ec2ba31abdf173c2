/*
 * Builds the panel's item trees, one root per tab, and hands them out from a single shared
 * instance. build() makes all four roots at once on first use. getRootItem, getActiveItem,
 * getLocalStoredItems and reset call it first, and onLoginChanged drops the roots so the next such
 * call makes them anew. reset and resetItem put values back to getDefaultValues, and
 * getLocalStoredItems writes the user's stored values into the same nodes and returns those items.
 * generateComposerNodesAndTags turns such a set into node paths and path:name tags.
 */
package com.bralefen.beauty.manager;

import com.bralefen.baseui.R;
import com.bralefen.beauty.model.ColorItem;
import com.bralefen.beauty.model.ComposerNode;
import com.bralefen.beauty.model.EffectButtonItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The beauty panel's items for the professional (effect SDK) engine and the basic one, by tab:
 * beauty and reshaping, makeup, skin quality (the filter tab has its own items). A
 * type is the tab's index (0x10000, 0x30000, 0x50000) with the item's number in bits 8 to 15; each
 * tab starts with its reset item (type -1). Values an item takes from the user's stored settings
 * are applied when the settings are read.
 */
public class EffectDataManager {
    /**
     * The value -1 matches none of the tab or item values defined here.
     */
    public static final int TYPE_RESET = -1;
    public static final int TAB_BEAUTY = 0x10000;
    public static final int TAB_MAKEUP = 0x30000;
    public static final int TAB_SKIN_QUALITY = 0x50000;

    /**
     * Example: BEAUTY_WHITEN 0x10200 is TAB_BEAUTY 0x10000 plus item number 2 in bits 8 to 15, and
     * SKIN_SHARPEN 0x50200 is TAB_SKIN_QUALITY plus the same 2.
     */
    public static final int BEAUTY_SMOOTH = 0x10100;
    public static final int BEAUTY_WHITEN = 0x10200;
    public static final int RESHAPE_BIG_EYES = 0x10500;
    public static final int RESHAPE_THIN_FACE = 0x10600;
    public static final int MAKEUP_LIPSTICK = 0x30100;
    public static final int MAKEUP_BLUSHER = 0x30200;
    public static final int MAKEUP_HAIR_DYE = 0x30500;
    public static final int SKIN_CLARITY = 0x50100;
    public static final int SKIN_SHARPEN = 0x50200;

    /**
     * Several items share one path, such as smoothing and whitening on NODE_BEAUTY, and are told
     * apart by parameter name.
     */
    private static final String NODE_BEAUTY = "beauty_Android";
    private static final String NODE_RESHAPE = "reshape";
    private static final String NODE_LIPSTICK = "lip/standard";
    private static final String NODE_BLUSHER = "blush/standard";
    private static final String NODE_HAIR = "hair/standard";
    private static final String NODE_SKIN = "skin_quality";

    /**
     * volatile so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile EffectDataManager sInstance;

    private EffectButtonItem mBeautyRoot;
    private EffectButtonItem mBasicBeautyRoot;
    private EffectButtonItem mMakeupRoot;
    private EffectButtonItem mSkinQualityRoot;
    /**
     * Set by the hide methods and never cleared, not even by reset or onLoginChanged.
     */
    private boolean mMakeupHidden;
    private boolean mSkinQualityHidden;

    public static EffectDataManager getInstance() {
        if (sInstance == null) {
            synchronized (EffectDataManager.class) {
                if (sInstance == null) {
                    sInstance = new EffectDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The default values of an item of this type: intensity first, then, for a coloured item, its
     * colour. An item with a mode starts at its neutral point 0.5.
     */
    public static float[] getDefaultValues(int type, int mode) {
        // A non-zero mode returns one value, 0.5, whatever the type. resetItem passes the item's
        // own mode, while item() always passes 0.
        if (mode != 0) {
            return new float[]{0.5f};
        }
        switch (type) {
            case BEAUTY_SMOOTH:
                return new float[]{0.5f};
            case BEAUTY_WHITEN:
                return new float[]{0.35f};
            case RESHAPE_BIG_EYES:
                return new float[]{0.2f};
            case RESHAPE_THIN_FACE:
                return new float[]{0.3f};
            case MAKEUP_LIPSTICK:
            case MAKEUP_BLUSHER:
            case MAKEUP_HAIR_DYE:
                // Four values, one for each of the intensity, r, g and b names that colored()
                // gives these nodes, and all four are 0.
                return new float[]{0.f, 0.f, 0.f, 0.f};
            default:
                // Any other type, the reset type -1 and the skin items among them, gets a single
                // 0.
                return new float[]{0.f};
        }
    }

    /**
     * For the items in use: [0] their nodes' paths, each once, [1] their parameters' names.
     */
    public static String[][] generateComposerNodesAndTags(Set<EffectButtonItem> items) {
        // LinkedHashSet keeps each path once, in the order the items first give it. tags is a
        // list, so a path:name pair given twice stays twice.
        Set<String> nodes = new LinkedHashSet<>();
        List<String> tags = new ArrayList<>();
        if (items != null) {
            for (EffectButtonItem item : items) {
                ComposerNode node = item == null ? null : item.getNode();
                // Null items, items without a node, and nodes with a null or empty path add
                // nothing.
                if (node == null || node.getPath() == null || node.getPath().isEmpty()) {
                    continue;
                }
                nodes.add(node.getPath());
                for (String name : node.getNames()) {
                    // Example: an item on "reshape" whose only name is "eye" adds "reshape" to
                    // nodes once and "reshape:eye" to tags.
                    tags.add(node.getPath() + ":" + name);
                }
            }
        }
        // Both arrays are empty, not null, for a null or empty set.
        return new String[][]{nodes.toArray(new String[0]), tags.toArray(new String[0])};
    }

    private static EffectButtonItem item(int type, int image, int label, ComposerNode node) {
        EffectButtonItem item = new EffectButtonItem(type, image, label, node);
        // Mode 0 here, so the item is given its type's defaults, e.g. {0.35} for BEAUTY_WHITEN;
        // colored() makes its items without this call.
        item.setValues(getDefaultValues(type, 0));
        return item;
    }

    private static EffectButtonItem newResetItem() {
        return new EffectButtonItem(TYPE_RESET, R.drawable.beauty_item_reset, R.string.beauty_item_reset);
    }

    /**
     * Children get indexes from 0 in the given order, so the reset item passed first gets index 0.
     * The root's index is the tab value, e.g. 0x30000 for makeup.
     */
    private static EffectButtonItem root(int tab, int label, EffectButtonItem... children) {
        EffectButtonItem root = new EffectButtonItem(tab, R.drawable.beauty_item_reset, label, children);
        for (int i = 0; i < children.length; i++) {
            children[i].setIndex(i);
        }
        root.setIndex(tab);
        return root;
    }

    /**
     * Synchronized so two threads cannot run the build at once. Only mBeautyRoot is checked
     * because this method sets all four roots together and onLoginChanged clears them together.
     */
    private synchronized void build() {
        if (mBeautyRoot != null) {
            return;
        }
        mBeautyRoot = root(TAB_BEAUTY, R.string.B3, newResetItem(),
                item(BEAUTY_SMOOTH, R.drawable.beauty_item_smooth, R.string.beauty_item_smooth, new ComposerNode(NODE_BEAUTY, "smooth", 0.5f)),
                item(BEAUTY_WHITEN, R.drawable.beauty_item_whiten, R.string.beauty_item_whiten, new ComposerNode(NODE_BEAUTY, "whiten", 0.35f)),
                item(RESHAPE_BIG_EYES, R.drawable.beauty_item_big_eyes, R.string.beauty_item_big_eyes, new ComposerNode(NODE_RESHAPE, "eye", 0.2f)),
                item(RESHAPE_THIN_FACE, R.drawable.beauty_item_thin_face, R.string.beauty_item_thin_face, new ComposerNode(NODE_RESHAPE, "face", 0.3f)));
        // The basic engine's tree is a separate set of objects, so values and selection set on one
        // tree do not show in the other.
        mBasicBeautyRoot = root(TAB_BEAUTY, R.string.B3, newResetItem(),
                item(BEAUTY_SMOOTH, R.drawable.beauty_item_smooth, R.string.beauty_item_smooth, new ComposerNode(NODE_BEAUTY, "smooth", 0.5f)),
                item(BEAUTY_WHITEN, R.drawable.beauty_item_whiten, R.string.beauty_item_whiten, new ComposerNode(NODE_BEAUTY, "whiten", 0.35f)),
                item(RESHAPE_BIG_EYES, R.drawable.beauty_item_big_eyes, R.string.beauty_item_big_eyes, new ComposerNode(NODE_RESHAPE, "eye", 0.2f)),
                item(RESHAPE_THIN_FACE, R.drawable.beauty_item_thin_face, R.string.beauty_item_thin_face, new ComposerNode(NODE_RESHAPE, "face", 0.3f)));
        // Makeup items go through colored(), so each node carries an intensity plus the colour's
        // three parts.
        mMakeupRoot = root(TAB_MAKEUP, R.string.C3, newResetItem(),
                colored(MAKEUP_LIPSTICK, R.drawable.beauty_item_lipstick, R.string.beauty_item_lipstick, NODE_LIPSTICK, new ColorItem(0.86f, 0.2f, 0.3f)),
                colored(MAKEUP_BLUSHER, R.drawable.beauty_item_blusher, R.string.beauty_item_blusher, NODE_BLUSHER, new ColorItem(0.98f, 0.55f, 0.6f)),
                colored(MAKEUP_HAIR_DYE, R.drawable.beauty_item_hair_dye, R.string.beauty_item_hair_dye, NODE_HAIR, new ColorItem(0.55f, 0.3f, 0.15f)));
        mSkinQualityRoot = root(TAB_SKIN_QUALITY, R.string.E3, newResetItem(),
                item(SKIN_CLARITY, R.drawable.beauty_item_clarity, R.string.beauty_item_clarity, new ComposerNode(NODE_SKIN, "clarity", 0.f)),
                item(SKIN_SHARPEN, R.drawable.beauty_item_sharpen, R.string.beauty_item_sharpen, new ComposerNode(NODE_SKIN, "sharpen", 0.f)));
    }

    private static EffectButtonItem colored(int type, int image, int label, String path, ColorItem color) {
        // Intensity starts at 0 and r, g, b at the colour's parts, e.g. the lipstick node starts
        // as {0, 0.86, 0.2, 0.3}.
        ComposerNode node = new ComposerNode(path, new String[]{"intensity", "r", "g", "b"},
                new float[]{0.f, color.getRed(), color.getGreen(), color.getBlue()});
        return new EffectButtonItem(type, image, label, node, color);
    }

    /**
     * The tab's items under their root: beauty, makeup or skin quality; null for another index or
     * a hidden tab.
     */
    public EffectButtonItem getRootItem(int index) {
        // After onLoginChanged, build runs again here and gives fresh trees.
        build();
        switch (index) {
            case TAB_BEAUTY:
                return mBeautyRoot;
            case TAB_MAKEUP:
                // A hidden tab gives null, and getLocalStoredItems skips such tabs.
                return mMakeupHidden ? null : mMakeupRoot;
            case TAB_SKIN_QUALITY:
                return mSkinQualityHidden ? null : mSkinQualityRoot;
            default:
                return null;
        }
    }

    public EffectButtonItem getItemByIndex(int index) {
        return getRootItem(index);
    }

    /**
     * The tab's items for the basic engine: its beauty tab has only what that engine applies.
     */
    public EffectButtonItem getActiveItem(int index) {
        build();
        // Only the beauty tab differs; makeup and skin quality come from getRootItem and follow
        // its hidden flags.
        return index == TAB_BEAUTY ? mBasicBeautyRoot : getRootItem(index);
    }

    public synchronized void hideMakeupItems() {
        mMakeupHidden = true;
    }

    public synchronized void hideSkinQualityItems() {
        mSkinQualityHidden = true;
    }

    /**
     * The items the user keeps applied, with their stored values put in.
     */
    public Set<EffectButtonItem> getLocalStoredItems() {
        build();
        Set<EffectButtonItem> items = new HashSet<>();
        // Null from the store gives an empty set.
        List<LocalParamHelper.LocalParam> params = LocalParamDataManager.getLocalParams();
        if (params == null) {
            return items;
        }
        for (LocalParamHelper.LocalParam param : params) {
            // Only enabled parameters of composer-node type are applied; all others are skipped.
            if (!LocalParamHelper.TYPE_COMPOSER_NODE.equals(param.type) || !param.enabled) {
                continue;
            }
            // Each parameter is looked up in the visible tabs of the main tree only; the basic
            // engine's beauty tree is not updated here.
            for (int tab : new int[]{TAB_BEAUTY, TAB_MAKEUP, TAB_SKIN_QUALITY}) {
                EffectButtonItem root = getRootItem(tab);
                if (root == null) {
                    continue;
                }
                for (EffectButtonItem child : root.getChildren()) {
                    ComposerNode node = child.getNode();
                    // A path match is not enough, since items share paths; the name check below
                    // picks out the one parameter.
                    if (node == null || !node.getPath().equals(param.path)) {
                        continue;
                    }
                    String[] names = node.getNames();
                    // Bounded by both arrays, so a node with fewer values than names is not
                    // overrun. Example: path "reshape", name "eye", value 0.4 sets values[0] of
                    // the big-eyes node to 0.4, locks the item and adds it; thin face shares
                    // "reshape" but its name "face" does not match.
                    for (int i = 0; i < names.length && i < node.getValues().length; i++) {
                        if (names[i].equals(param.name)) {
                            node.getValues()[i] = param.value;
                            child.setLocked(true);
                            // The HashSet keeps each item once, even when several of its
                            // parameters match.
                            items.add(child);
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Back to its defaults, with its children; nothing selected under it.
     */
    public void resetItem(EffectButtonItem item) {
        if (item == null) {
            return;
        }
        // The reset item and items without a node keep their values. getMode decides between the
        // single 0.5 and the type's defaults.
        if (item.getType() != TYPE_RESET && item.getNode() != null) {
            float[] defaults = getDefaultValues(item.getType(), item.getMode());
            float[] values = item.getValues();
            // Copies only as many values as both arrays hold; for a makeup item, up to four values
            // all become 0.
            for (int i = 0; i < defaults.length && i < values.length; i++) {
                values[i] = defaults[i];
            }
        }
        item.setSelected(false);
        item.setLocked(false);
        // The recursion reaches the whole subtree, so calling this on a root resets the whole tab.
        for (EffectButtonItem child : item.getChildren()) {
            resetItem(child);
        }
        // Cleared after the children are reset, so no child stays selected.
        item.setSelectedChild(null);
    }

    /**
     * Every tab back to its defaults.
     */
    public synchronized void reset() {
        build();
        // Both beauty trees are reset, and hidden tabs too, because their roots still exist.
        resetItem(mBeautyRoot);
        resetItem(mBasicBeautyRoot);
        resetItem(mMakeupRoot);
        resetItem(mSkinQualityRoot);
    }

    /**
     * Another user's settings apply: the items are made again from their defaults.
     */
    public synchronized void onLoginChanged() {
        // Nulling mBeautyRoot is what makes the next build() run again; the hide flags stay as
        // they are.
        mBeautyRoot = null;
        mBasicBeautyRoot = null;
        mMakeupRoot = null;
        mSkinQualityRoot = null;
    }
}
