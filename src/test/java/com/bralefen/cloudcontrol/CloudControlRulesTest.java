/*
 * Each test writes controls the same way the start's sync does, through DefaultControlProcessor by
 * way of store, then reads them back through CloudControlManager, PreferenceManagerLite,
 * BlackWhiteList or XPackCloudControlHelper. setUp sets AppEnvLite's context first because the
 * stored controls live in preferences reached through it.
 */
package com.bralefen.cloudcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.bralefen.XpackConfig;
import com.bralefen.cloudcontrol.info.CloudControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The start's sync rests on the cloud controls: each control is stored under its key (the default
 * processing), and the switches and device lists read them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudControlRulesTest {

    @Before
    public void setUp() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Wraps a key and value in a ControlDBInfo and runs the default processing, which stores the
     * value under its key.
     */
    private static void store(String key, String value) {
        new DefaultControlProcessor().process(new ControlDBInfo(key, value, 1));
    }

    @Test
    public void storedControlsAreReadBackAsSwitches() {
        // The stored value 0 reads as false even though the default is true, while maybe is no
        // switch value, so the default comes back.
        store("linkvideo_hard_code", "0");
        store("some_switch", "true");
        store("bad_switch", "maybe");
        assertFalse(CloudControlManager.getBoolean("linkvideo_hard_code", true));
        assertTrue(CloudControlManager.getBoolean("some_switch", false));
        assertTrue("not a switch value: the default", CloudControlManager.getBoolean("bad_switch", true));
        assertTrue("never sent: the default", CloudControlManager.getBoolean("never_sent", true));
    }

    @Test
    public void anEmptyValueRemovesTheControl() {
        store("live_tuijiantanchuang", "3");
        assertEquals("3", PreferenceManagerLite.getString("live_tuijiantanchuang", null));
        // Storing an empty value removes the key, so the read falls back to the null default and
        // not to an empty string.
        store("live_tuijiantanchuang", "");
        assertNull(PreferenceManagerLite.getString("live_tuijiantanchuang", null));
    }

    @Test
    public void aCallbackOnlyProcessorStoresNothing() {
        final ControlDBInfo[] got = new ControlDBInfo[1];
        // An anonymous CallbackOnlyProcessor; the one-element array lets its callback hand the
        // received info back to the test.
        new CallbackOnlyProcessor() {
            @Override
            public void onCallback(ControlDBInfo info) {
                got[0] = info;
            }
        }.process(new ControlDBInfo("econ_owner_notice", "[\"a\"]", 1));
        assertEquals("econ_owner_notice", got[0].key);
        // The callback got the control, yet nothing was written under its key.
        assertNull(PreferenceManagerLite.getString("econ_owner_notice", null));
    }

    @Test
    public void deviceListsMatchThisModel() {
        // Two list forms both match this device: a JSON array of model names, and comma-separated
        // text whose entries may be brand:model and may have spaces after the commas. A list
        // naming neither, or an empty string, does not match.
        assertTrue(BlackWhiteList.isMatched("[\"other\",\"" + Build.MODEL + "\"]"));
        assertTrue(BlackWhiteList.isMatched("other, " + Build.BRAND + ":" + Build.MODEL));
        assertFalse(BlackWhiteList.isMatched("other,another"));
        assertFalse(BlackWhiteList.isMatched(""));
        // isSupport504 reads the list stored under this key and matches it against the device.
        store(BlackWhiteList.KEY_SUPPORT_504, "[\"" + Build.MODEL + "\"]");
        assertTrue(BlackWhiteList.isSupport504());
    }

    @Test
    public void auditModeNeedsTheXpackBuildAndTheControl() {
        // Audit mode needs both the Xpack build flag and the control set to 1. Turning only the
        // flag off, with the control still stored, makes it false.
        XpackConfig.setEnabled(true);
        store(XPackCloudControlHelper.KEY_AUDIT, "1");
        assertTrue(XPackCloudControlHelper.isAuditMode());
        XpackConfig.setEnabled(false);
        assertFalse(XPackCloudControlHelper.isAuditMode());
    }
}
