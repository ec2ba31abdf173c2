/*
 * Runs the whole app start against StandInServers after a skin_config cloud control has been put
 * into the server state. It then waits until that skin is fetched, unpacked and applied, and
 * checks that the unpacked config file sits in the folder that applying the skin records.
 */
package com.bralefen.cloudcontrol;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.cloudcontrol.bean.SkinConfigInfo;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.manager.PreferenceManagerLite;
import java.io.File;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * As the app runs it: the start fetches the cloud controls, and the skin one names is fetched from
 * the resource host in the background, unpacked and applied (SkinSyncTest checks a bad pack is refused).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartSyncTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theStartSyncsTheSkinTheCloudControlNames() throws Exception {
        String res = StandInServers.start() + "/res/skin/spring.zip";
        Object standIns = StandInServers.call("get");
        // The server state is reached by reflection and changed under its own monitor. The control
        // must be in place before launch, so the start's fetch of the controls sees it.
        Object state = standIns.getClass().getField("state").get(standIns);
        synchronized (state) {
            ((Map<String, String>) state.getClass().getField("controls").get(state))
                    .put("skin_config", "{\"id\":7,\"name\":\"spring\",\"res\":\"" + res + "\",\"md5\":\"\"}");
        }
        StandInServers.signIn("skin 119");
        Activity main = AppStartRun.launch();
        // Each await round advances the room run with tick and then checks the stored colors; the
        // folder path read below is only meaningful once the skin is applied.
        await(() -> WatchRoomRun.tick() && PreferenceManagerLite.getSkinConfigColorsJson().contains("#FF3B80"));
        assertTrue(new File(PreferenceManagerLite.getSkinConfigFolderPath(), SkinConfigInfo.FILE_CONFIG_JSON).isFile());
        Screens.picture(main.getWindow().getDecorView(), "/tmp/clubs-home.png");
    }
}
