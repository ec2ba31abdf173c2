/*
 * Sets up the app environment, a signed-in uid and LocalParamManager, builds the beauty tab's item
 * tree from EffectDataManager and saves item values through LocalParamDataManager. Calling
 * onLoginChanged again reloads the values stored for the current uid, which shows which saves were
 * kept and that a new uid gets none. A second test checks a FilterItem's active state at value
 * 0.5.
 */
package com.bralefen.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.beauty.manager.EffectDataManager;
import com.bralefen.beauty.manager.LocalParamDataManager;
import com.bralefen.beauty.manager.LocalParamManager;
import com.bralefen.beauty.model.EffectButtonItem;
import com.bralefen.beauty.model.FilterItem;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The beauty panel. A value the user sets on a beauty item is kept for that user and put
 * back into the panel's items; the reset item stores nothing, the basic engine keeps nothing, and
 * another user starts from the defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautySettingsTest {

    @Test
    public void beautyValueIsKeptPerUser() {
        Application app = RuntimeEnvironment.getApplication();
        // The environment and the uid preference are set before LocalParamManager.init and
        // onLoginChanged because stored values belong to a uid, as the switch to 10002 below
        // shows.
        AppEnvLite.init(app, "", "", 1, "", "", "");
        PreferenceManagerLite.putString("uid", "10001");
        LocalParamManager.init(app);
        EffectDataManager data = EffectDataManager.getInstance();
        data.onLoginChanged();
        EffectButtonItem root = data.getRootItem(EffectDataManager.TAB_BEAUTY);

        // the reset item has no effect node: nothing is stored
        LocalParamDataManager.saveItemParams(root.getChildren()[0]);
        // The reset item is the beauty root's first child, and saving it leaves getLocalParams
        // empty.
        assertTrue(LocalParamDataManager.getLocalParams().isEmpty());

        EffectButtonItem smooth = child(root, EffectDataManager.BEAUTY_SMOOTH);
        // The item is locked, given 0.8 and selected before it is saved; onLoginChanged later puts
        // that stored value back into the item's node.
        smooth.setLocked(true);
        smooth.setValues(new float[]{0.8f});
        smooth.updateSelection(true);
        LocalParamDataManager.saveItemParams(smooth);

        // the basic engine keeps no values
        LocalParamDataManager.setEnabled(false);
        EffectButtonItem whiten = child(root, EffectDataManager.BEAUTY_WHITEN);
        whiten.setLocked(true);
        whiten.setValues(new float[]{0.9f});
        // whiten is saved while saving is disabled, so it must not appear among the kept items;
        // setEnabled(true) then turns saving back on for later steps.
        LocalParamDataManager.saveItemParams(whiten);
        LocalParamDataManager.setEnabled(true);

        data.onLoginChanged();
        Set<EffectButtonItem> kept = data.getLocalStoredItems();
        // Exactly one item comes back, smooth, with its first value within 1e-4 of 0.8.
        assertEquals(1, kept.size());
        EffectButtonItem item = kept.iterator().next();
        assertEquals(EffectDataManager.BEAUTY_SMOOTH, item.getType());
        assertEquals(0.8f, item.getNode().getValues()[0], 1e-4f);

        PreferenceManagerLite.putString("uid", "10002");
        data.onLoginChanged();
        // After the uid becomes 10002, onLoginChanged loads that user's values, and none were ever
        // saved for it.
        assertTrue(data.getLocalStoredItems().isEmpty());
    }

    @Test
    public void aFilterWithAModeIsNeutralAtHalf() {
        // With its first value at 0.5, this filter must count as not active.
        FilterItem filter = new FilterItem(262144, 0, 0, "hj_haibin/hj_haibin_1.png", 1);
        filter.setFirstValue(0.5f);
        assertFalse(filter.isActive());
    }

    /**
     * Returns the first child of root whose type matches; if none does, the test fails with an
     * AssertionError naming the type.
     */
    private static EffectButtonItem child(EffectButtonItem root, int type) {
        for (EffectButtonItem c : root.getChildren()) {
            if (c.getType() == type) {
                return c;
            }
        }
        throw new AssertionError("no item " + type);
    }
}
