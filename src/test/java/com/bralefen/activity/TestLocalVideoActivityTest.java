package com.bralefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.bralefen.AppStartRun;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.kailintv.xiaotuailiao.R;
import java.io.File;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The local-video test screen hands off to the Toffee camera plugin: the start fetches the plugin's files
 * (the cloud config names them), then the camera opens with the screen's tag and label; without a file nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TestLocalVideoActivityTest {

    @Test
    public void theLocalVideoButtonOpensTheCameraOnceThePluginIsThere() throws Exception {
        AppStartRun.launch();
        TestLocalVideoActivity screen = Robolectric.buildActivity(TestLocalVideoActivity.class).setup().get();
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the launch's own screens
        }
        screen.findViewById(R.id.btn_local_video).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.toffee.activity.ToffeeCameraActivity", camera.getComponent().getClassName());
        assertEquals("video_tag", camera.getStringExtra("from"));
        assertEquals(Collections.singletonList("测试"), camera.getStringArrayListExtra("labels"));

        assertTrue(new File(DynamicLoaderMgr.getInstance().getLoadPath(), FilesWishList.WISH_LIST[1]).delete());
        screen.findViewById(R.id.btn_local_video).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
