/*
 * Posts a JSON report to the log endpoint once for each existing local file and deletes each file
 * whose post the server accepts. The file's bytes are not sent: only data goes in the body, and
 * the file is used for the existence check and the delete. Success needs both an HTTP success code
 * and an errno of 0 in the JSON reply.
 */
package com.engine.logfile;

import android.text.TextUtils;

import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.user.UserUtilsLite;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class UploadFilesUtils {
    /**
     * Returns true for a null or empty list. Empty paths and missing files are skipped and still
     * count as success. A failed upload sets the result to false but does not stop the loop, so
     * the remaining files are still tried.
     */
    public static boolean uploadFiles(List<String> filePaths, JSONObject data) {
        boolean result = true;
        if (filePaths == null || filePaths.isEmpty()) {
            return result;
        }
        for (String filePath : filePaths) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                continue;
            }
            if (!uploadFile(file, data)) {
                result = false;
            }
        }
        return result;
    }

    public static boolean uploadFile(File file, JSONObject data) {
        Response response = null;
        try {
            String url = HttpConstant.Other.UPLOAD_LOG_URL;
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), data.toString());
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // The user's token is sent as a cookie. The request is sent synchronously on the
            // calling thread.
            builder.addHeader("Cookie", "token=" + UserUtilsLite.getToken());
            builder.post(requestBody);
            Request request = builder.build();
            response = HttpClientNative.getInstance().getClient().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                String responseStr = body.string();
                if (!TextUtils.isEmpty(responseStr)) {
                    // optInt returns 0 when errno is absent, so a JSON reply without errno counts
                    // as success and the file is deleted.
                    int errno = new JSONObject(responseStr).optInt("errno");
                    if (errno == 0) {
                        file.delete();
                        return true;
                    }
                }
            }
            // Reached on an HTTP error code, an empty body or a non-zero errno. The file is kept
            // in each of these cases.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the response on every path, including after an exception.
            if (response != null) {
                response.close();
            }
        }
    }

}
