/*
 * Writes one line per codec on the device (its role, name and supported types) to media_test.txt
 * in the folder named by the logfolder extra. The work runs on a background thread. It then
 * broadcasts done with the file path, or failed with the error message, and stops itself.
 */
package com.bralefen.base;

import android.app.Service;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;

/**
 * The one-time media self-test of a device: lists its codecs (encoders and decoders, with the
 * types they take) into "media_test.txt" of the log folder it is given, then tells StateReceiver
 * and stops.
 */
public class MediaAutoTestService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra makes new File throw, which the catch reports as failed.
        final String folder = intent != null ? intent.getStringExtra("logfolder") : null;
        new Thread(() -> {
            String state = "done";
            String result = "";
            try {
                File dir = new File(folder);
                dir.mkdirs();
                File out = new File(dir, "media_test.txt");
                try (FileWriter writer = new FileWriter(out)) {
                    for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                        writer.write((info.isEncoder() ? "encoder " : "decoder ") + info.getName() + " "
                                + String.join(",", info.getSupportedTypes()) + "\n");
                    }
                }
                result = out.getAbsolutePath();
            } catch (Exception e) {
                state = "failed";
                // A null message becomes the text null.
                result = String.valueOf(e.getMessage());
            }
            // Limited to this app's own package.
            sendBroadcast(new Intent(StateReceiver.ACTION).setPackage(getPackageName())
                    .putExtra(StateReceiver.EXTRA_STATE, state)
                    .putExtra(StateReceiver.EXTRA_RESULT, result));
            // Stops only if no later start request has arrived.
            stopSelf(startId);
        }, "media-autotest").start();
        // Not restarted after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
