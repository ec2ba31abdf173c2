package com.bralefen.lashou;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.warmup.LaShouNoticeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * The equipment sync of the start that the room's borders and entry banners rest on:
 * the version check loads the catalogue and fetches the border pictures one after another; the
 * room then looks equipments up by the ids users wear. The notice pictures of coming activities are
 * fetched ahead the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaShouBaseManagerTest {

    @Test
    public void theCatalogueIsLoadedAndItsBordersFetched() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object equipment = standIns.getClass().getField("equipment").get(standIns);
        Method add = equipment.getClass().getMethod("add", String.class, String.class, String.class,
                String.class, String.class, String.class);
        add.invoke(equipment, "border_list", "b7", "Gold", "", "png", "border-b7-1");
        add.invoke(equipment, "mounts_list", "m3", "Car", "驾着跑车来了", "zip", "mount-m3-1");

        LaShouBaseManager manager = LaShouBaseManager.getInstance();
        manager.checkVersion("start");
        await(() -> manager.getBitmapById("b7") != null);
        assertEquals("border-b7-1", manager.getEquipmentProperty("b7").effect.ver);
        assertEquals("驾着跑车来了", manager.getMountText("m3"));
        // a mount is no entry effect, and its banner waits for its unpacked resource
        assertNull(manager.getEnterText("m3"));
        assertNull(manager.getMountPropertyData("m3"));
        assertNull(manager.getBitmapById("nope"));
    }

    @Test
    public void noticePicturesAreFetchedAhead() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object equipment = standIns.getClass().getField("equipment").get(standIns);
        equipment.getClass().getMethod("addNotice", String.class, String.class).invoke(equipment, "n5", "notice-n5");

        LaShouNoticeManager manager = LaShouNoticeManager.getInstance();
        assertFalse(manager.isDownloaded("n5"));
        manager.requestNotice("start");
        await(() -> manager.isDownloaded("n5"));
    }
}
