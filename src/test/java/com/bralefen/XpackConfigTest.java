package com.bralefen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Long-connection messages are shown only when their app flag has this app's bit set. */
public class XpackConfigTest {

    @Test
    public void flagFilterLetsThroughOnlyMessagesForThisApp() {
        XpackConfig.INSTANCE.setBitShift(3);
        assertTrue("no flag: for every app", XpackConfig.isFlagSet(null));
        assertTrue("no flag: for every app", XpackConfig.isFlagSet(0L));
        assertTrue(XpackConfig.isFlagSet(1L << 3));
        assertTrue(XpackConfig.isFlagSet((1L << 3) | 1L));
        assertFalse("another app's bit", XpackConfig.isFlagSet(1L << 1));
    }
}
