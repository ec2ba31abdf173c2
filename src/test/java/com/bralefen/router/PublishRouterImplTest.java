/*
 * Checks the publish router that is injected through PublishInject. A path with no file is
 * refused; a real file is kept as a draft while its upload runs and is no longer a draft once the
 * listener reports success. The listener only appends text to a shared list, and the test waits on
 * that list.
 */
package com.bralefen.router;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bralefen.StandInServers;
import com.bralefen.dynamicpublish.PublishInject;
import com.bralefen.dynamicpublish.PublishInterface;
import com.bralefen.dynamicpublish.VideoControlListener;
import com.bralefen.env.AppEnvLite;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uploading a recorded video through the publish router the app injects: the video is a
 * draft until its upload succeeds, and a video with no file is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishRouterImplTest {
    /**
     * Filled by the listener's callbacks. The test waits for the first entry and expects it to be
     * the success, so a refused publish must add nothing here.
     */
    private final List<String> answers = new ArrayList<>();
    private final VideoControlListener listener = new VideoControlListener() {
        @Override
        public void onProgress(String videoId, int total, int progress) {
        }

        @Override
        public void onFailed(String videoId, int type, int errorCode) {
            answers.add("failed " + videoId);
        }

        @Override
        public void onSuccess(String videoId) {
            answers.add("uploaded " + videoId);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("filmer");
        // A new router is injected before each test, so getPublishInterface returns this instance.
        PublishInject.INSTANCE.setPublishInterface(new PublishRouterImpl());
    }

    @Test
    public void aRecordedVideoIsADraftUntilItsUploadSucceeds() throws Exception {
        PublishInterface router = PublishInject.INSTANCE.getPublishInterface();
        // The file does not exist, so the call returns false. It must not call onFailed either, or
        // answers.get(0) below would not be the upload.
        assertFalse(router.publishVideo("/nonexistent/clip.mp4", "intro", new ArrayList<>(), listener));

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Eight bytes shaped like the start of an MP4 header, enough for a non-empty file that
        // exists.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = video.getAbsolutePath();
        assertTrue(router.publishVideo(path, "intro", new ArrayList<>(), listener));
        // The draft is checked right after the call, before the asynchronous upload has had time
        // to finish.
        assertTrue(router.hasDraft(path));
        await(() -> !answers.isEmpty());

        assertEquals("uploaded " + path, answers.get(0));
        assertFalse(router.hasDraft(path));
        assertFalse(router.isRecording());
    }
}
