/*
 * Drives SkinConfigManager against the resource host that StandInServers starts, and collects each
 * download outcome through one listener into a bounded queue: a success adds the unpack target
 * path and a failure adds Boolean.FALSE. next() reads the outcomes in the order they arrive. The
 * fetch runs off the main thread, while the results and stored preferences show up only after
 * main-looper work runs, so idleUntil pumps the main looper between short sleeps. The second test
 * feeds WorldRedPacketSkinConfigManager two entries and waits for the stored world red packet
 * config.
 */
package com.bralefen.cloudcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bralefen.StandInServers;
import com.bralefen.cloudcontrol.bean.SkinConfigInfo;
import com.bralefen.cloudcontrol.bean.SkinConfigManager;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The background sync of the skin the cloud control names (as the start does it): the
 * pack is fetched from the resource host, checked, unpacked and applied; a pack whose checksum
 * does not match is refused. The world red packet's skins are kept, where its views read them, once each
 * is fetched or has no pack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinSyncTest {
    /**
     * Capacity 4 bounds the unread outcomes; ArrayBlockingQueue.add throws IllegalStateException
     * on a full queue instead of blocking the callback thread.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
    private final SkinConfigManager.OnDownloadSkinListener listener = new SkinConfigManager.OnDownloadSkinListener() {
        @Override
        public void onDownloadSuccess(SkinConfigInfo info, String targetPath) {
            results.add(targetPath);
        }

        @Override
        public void onDownloadFailed(SkinConfigInfo info) {
            results.add(Boolean.FALSE);
        }
    };

    /**
     * Makes at most 200 rounds of 50 ms, so it gives up after about ten seconds without failing;
     * the caller's next assertion then reports the missing state.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Waits for an outcome, then polls with a one-second limit, so a null return means nothing
     * arrived in time.
     */
    private Object next() throws InterruptedException {
        idleUntil(() -> !results.isEmpty());
        return results.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void theSkinIsFetchedUnpackedAndAppliedAndABadPackIsRefused() throws Exception {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String res = StandInServers.start() + "/res/skin/spring.zip";
        SkinConfigManager skins = SkinConfigManager.getInstance();

        // The config is written through PreferenceManagerLite and read back before parsing. Its
        // md5 does not match the served pack, so the first outcome must be the failure marker.
        PreferenceManagerLite.setSkinConfig("{\"id\":7,\"name\":\"spring\",\"res\":\"" + res + "\",\"md5\":\"0123\"}");
        skins.prepareSkinFromJson(PreferenceManagerLite.getSkinConfig(), listener);
        assertEquals(Boolean.FALSE, next());

        // This config differs only in its md5 field, and this run must report success with the
        // directory the pack was unpacked into.
        PreferenceManagerLite.setSkinConfig("{\"id\":7,\"name\":\"spring\",\"res\":\"" + res + "\",\"md5\":\"\"}");
        skins.prepareSkinFromJson(PreferenceManagerLite.getSkinConfig(), listener);
        String dir = (String) next();
        assertTrue(new File(dir, SkinConfigInfo.FILE_CONFIG_JSON).isFile());
        // The skin's colors are stored after the success callback, so the test waits for the
        // colors JSON before comparing the folder path.
        idleUntil(() -> PreferenceManagerLite.getSkinConfigColorsJson().contains("#FF3B80"));
        assertEquals(dir, PreferenceManagerLite.getSkinConfigFolderPath());
        assertTrue(PreferenceManagerLite.getSkinConfigColorsJson().contains("#FF3B80"));
    }

    @Test
    public void worldRedPacketSkinsAreKeptThoughOneHasNoPack() throws Exception {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String res = StandInServers.start() + "/res/skin/spring.zip";
        // The second entry has no pack to fetch, yet the stored config must still be written with
        // the first skin.
        WorldRedPacketSkinConfigManager.getInstance().loadConfigs(
                "[{\"id\":3,\"name\":\"spring\",\"res\":\"" + res + "\"},{\"id\":4,\"name\":\"plain\",\"res\":\"\"}]");
        idleUntil(() -> PreferenceManagerLite.getWorldRedpacketSkinConfig().contains("spring"));
        assertTrue(PreferenceManagerLite.getWorldRedpacketSkinConfig().contains("spring"));
    }
}
