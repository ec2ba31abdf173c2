/*
 * Uploads files through UploadS3Manager against StandInServers and checks what each upload
 * reports. Before every test, setUp starts the servers, points AppEnvLite at the test application
 * and signs in. A single shared listener records each outcome in answers: the first URL on
 * success, or "failed code errno" on failure. It also asserts that every callback runs on the main
 * looper's thread. The tests poll with await until answers grows and then read the entries in
 * order.
 */
package com.bralefen.uploadS3;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
 * The uploads that publishing, avatars, room backgrounds, feedback and logs go through: a file
 * is stored on the server and the URL handed back serves the same bytes; a missing file or a
 * failed sign-in reaches onFailed, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadS3ManagerTest {
    /**
     * Entries are kept in callback order, and the tests index into the list by that order.
     */
    private final List<Object> answers = new ArrayList<>();
    private final UploadS3Manager.UploadS3Listener listener = new UploadS3Manager.UploadS3Listener() {
        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void onFailed(int code, int errno, String msg, String extra) {
            // The same main-thread check runs on both the failure and the success path.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            answers.add("failed " + code + " " + errno);
        }

        @Override
        public void onSuccess(UploadS3Manager.UploadS3Task task) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            // Only the first URL of the task is recorded.
            answers.add(task.getUrls().get(0));
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("uploader");
    }

    @Test
    public void anUploadedFileIsServedBackFromItsUrl() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The content ends with CR LF and two dashes, the shape of a multipart delimiter, and
        // every byte is compared after the round trip.
        byte[] bytes = "not really a jpeg\r\n--".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        new UploadS3Manager().uploadImage(file, listener);
        await(() -> !answers.isEmpty());
        // The URL is read with plain java.net.URL, outside the app, to fetch the served bytes.
        try (InputStream in = new URL((String) answers.get(0)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aMissingFileOrAFailedSignInFails() {
        // A path that does not exist is expected to give ERROR_FILE with errno 0.
        new UploadS3Manager().uploadFile(new File("/nonexistent/voice.aac"), listener);
        await(() -> answers.size() == 1);
        assertEquals("failed " + UploadS3Manager.ERROR_FILE + " 0", answers.get(0));

        // Overwriting the saved token with "expired" makes the server refuse the upload; the
        // server's errno, 1104 here, arrives alongside ERROR_SERVER.
        PreferenceManagerLite.putString("token", "expired");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log.zip");
        // The test method declares no checked exceptions, so the write failure is rethrown as an
        // AssertionError.
        try {
            Files.write(file.toPath(), new byte[] {1, 2, 3});
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        new UploadS3Manager().upload(file, listener);
        // The second answer is awaited, since the first one is already in the list.
        await(() -> answers.size() == 2);
        assertEquals("failed " + UploadS3Manager.ERROR_SERVER + " 1104", answers.get(1));
    }
}
