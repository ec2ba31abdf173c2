/*
 * Writes a small file into the app's cache and hands its path to PluginDispatchActivity as a
 * photo. It then opens DynamicPublishActivity to see the picture arrive in its publish panel. The
 * dispatch activity must be finishing right after setup, and the publisher's panel must grow by
 * two children from the count it had right after setup.
 */
package com.bralefen.plugin;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import com.bralefen.AppStartRun;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.picturecreate.PickPhotosTest;
import com.kailintv.xiaotuailiao.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A photo the camera plugin took is handed to the app: the publisher opens with it among its pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PluginDispatchTest {

    @Test
    public void aPhotoFromTheCameraPluginOpensThePublisherWithIt() throws Exception {
        AppStartRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "shot.jpg");
        // Three bytes are enough for a file to exist at the path handed over.
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        Intent handed = new Intent(app, PluginDispatchActivity.class)
                .putExtra("type", "photo").putExtra("photopath", photo.getAbsolutePath());
        assertTrue(Robolectric.buildActivity(PluginDispatchActivity.class, handed).setup().get().isFinishing());

        Activity publisher = Robolectric.buildActivity(DynamicPublishActivity.class,
                PickPhotosTest.started(DynamicPublishActivity.class)).setup().get();
        ViewGroup panel = publisher.findViewById(R.id.publish_panel);
        int shown = panel.getChildCount();
        // the picture and its delete button, once loaded (the publisher waits 300 ms before it loads them)
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return panel.getChildCount() == shown + 2;
        });
    }
}
