/*
 * Uploads a three-byte log file through UploadS3Manager and waits for the success callback to hand
 * back the stored URL. It then calls UploadFilesUtils.uploadFiles twice with the same local path.
 * The first report's itemList names a URL that was never uploaded, and the second names the stored
 * URL. After each call the test checks the result and whether the file still exists. Finally it
 * searches the StandInServers uploads state for exactly one log entry that mentions the user.
 */
package com.engine.logfile;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.uploadS3.UploadS3Manager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Uploading the logs: once the log file is stored, its report is taken and the local copy
 * deleted; a report naming no stored file is refused and the local copy kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadTest {

    @Test
    public void aReportOfStoredLogsIsTakenAndTheLocalCopyDeleted() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("logger111");
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log111.zip");
        Files.write(log.toPath(), new byte[] {1, 2, 3});
        // A one-element array lets the anonymous listener hand back the URL, since locals it
        // captures must be effectively final.
        String[] url = new String[1];
        new UploadS3Manager().upload(log, new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFailed(int code, int errno, String msg, String extra) {
                throw new AssertionError(msg);
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                url[0] = task.getUrls().get(0);
            }
        });
        // The upload finishes asynchronously, and a set URL is the only sign of success.
        await(() -> url[0] != null);
        List<String> paths = Collections.singletonList(log.getAbsolutePath());

        // This report has the same shape as the real one, but its item was never uploaded, so it
        // must be refused and the file kept.
        JSONObject wrong = new JSONObject().put("version", "1").put("itemList", new JSONArray().put("http://elsewhere.invalid/x"));
        assertFalse(UploadFilesUtils.uploadFiles(paths, wrong));
        assertTrue(log.exists());

        JSONObject report = new JSONObject().put("version", "1").put("itemList", new JSONArray().put(url[0]));
        assertTrue(UploadFilesUtils.uploadFiles(paths, report));
        assertFalse(log.exists());
        Object standIns = StandInServers.call("get");
        Object uploads = standIns.getClass().getField("uploads").get(standIns);
        List<?> logs = (List<?>) uploads.getClass().getField("logs").get(uploads);
        // Holds the lock of the uploads' files object while streaming logs. The uid is matched
        // inside quotes, so an id that is only a prefix of another id does not count.
        synchronized (uploads.getClass().getField("files").get(uploads)) {
            assertEquals(1, logs.stream().filter(l -> l.toString().contains("\"" + uid + "\"")).count());
        }
    }
}
