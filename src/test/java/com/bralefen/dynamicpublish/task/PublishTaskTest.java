/*
 * Runs a picture dynamic's publish task against StandInServers, then checks both what the callback
 * reported and what the server stored. The callback records each outcome as a string in answers;
 * each test waits until that list is non-empty and then reads its first entry. setUp starts the
 * servers, sets the app context, signs in and keeps the server's feeds map. The feeds map is keyed
 * by the dynamic's relate id, so a test can look up the posted feed or compare the map's size
 * before and after.
 */
package com.bralefen.dynamicpublish.task;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import com.bralefen.StandInServers;
import com.bralefen.dynamicpublish.bean.PicturePublishData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.picturecreate.manager.PhotoItem;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Publishing a dynamic with photos: each photo is uploaded, then the dynamic is posted
 * with their URLs and gets its id; a photo whose content can't be read stops the task before
 * anything is posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishTaskTest {
    /**
     * Outcomes in arrival order; onPublished embeds the relate id that the task has set on the
     * data by the time it reports.
     */
    private final List<String> answers = new ArrayList<>();
    private final PublishTask.Callback callback = new PublishTask.Callback() {
        @Override
        public void onPublished(PublishTask task) {
            answers.add("published " + task.getData().getRelateId());
        }

        @Override
        public void onFailed(PublishTask task, int errno, String msg) {
            answers.add("failed " + msg);
        }
    };
    /**
     * The server's feeds, read by reflection and keyed by relate id.
     */
    private Map<?, ?> feeds;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        StandInServers.signIn("poster");
        feeds = (Map<?, ?>) state.getClass().getField("feeds").get(state);
    }

    @Test
    public void aPictureDynamicIsPostedWithItsUploadedPhotos() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        // Three known bytes, so the uploaded image can be fetched back later and compared byte for
        // byte.
        Files.write(file.toPath(), new byte[] {9, 8, 7});
        PhotoItem photo = new PhotoItem(1, "p1", file.getName(), Uri.fromFile(file), "camera", 0);
        photo.path = file.getAbsolutePath();
        PicturePublishData data = new PicturePublishData();
        data.setPhotoList(new ArrayList<>(Arrays.asList(photo)));
        data.setContent("at the beach");
        new PicturePublishTask(data).publish(callback);
        await(() -> !answers.isEmpty());

        assertEquals("published " + data.getRelateId(), answers.get(0));
        Object feed = feeds.get(data.getRelateId());
        assertEquals("at the beach", feed.getClass().getField("content").get(feed));
        List<?> images = (List<?>) feed.getClass().getField("images").get(feed);
        assertEquals(1, images.size());
        // The stored image entry is a URL string; opening it and reading every byte shows that the
        // photo's content reached the server, not just its name.
        try (InputStream in = new URL((String) images.get(0)).openStream()) {
            assertTrue(Arrays.equals(new byte[] {9, 8, 7}, in.readAllBytes()));
        }
    }

    @Test
    public void anUnreadablePhotoStopsThePublish() {
        int before = feeds.size();
        // A content Uri whose bytes the task cannot read under this test setup.
        PhotoItem photo = new PhotoItem(1, "gone", "gone.jpg", Uri.parse("content://media/external/images/404"), "", 0);
        PicturePublishData data = new PicturePublishData();
        data.setPhotoList(new ArrayList<>(Arrays.asList(photo)));
        data.setContent("lost");
        new PicturePublishTask(data).publish(callback);
        await(() -> !answers.isEmpty());

        // The failure comes through onFailed with the picture-read message. No relate id is set
        // and the feed count is unchanged, so the task stopped before the post step.
        assertEquals("failed 图片读取失败", answers.get(0));
        assertNull(data.getRelateId());
        assertEquals(before, feeds.size());
    }
}
