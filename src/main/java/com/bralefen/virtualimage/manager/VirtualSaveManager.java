/*
 * Chains four uploads and one post through callbacks. uploadImages starts uploadNext at index 0;
 * each success stores its URL at that index and recurses with the next index, and when the index
 * reaches the array length, save posts everything. Uploads run strictly one at a time on a single
 * uploader. The first failure ends the chain, so save runs only after all four succeed.
 */
package com.bralefen.virtualimage.manager;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.virtualimage.listener.IVirtualSaveStateListener;

import org.json.JSONObject;

import java.io.File;

/**
 * Saves the user's virtual image: uploads its four shots (front, back, left, right) one after the
 * other to the app's file storage, then posts the image's property with the shots' URLs to the
 * server. The listener hears the outcome: onFailed gets the upload's error code (UploadS3Manager's
 * ERROR_ values) or the server's errno.
 */
public class VirtualSaveManager {
    /** The angles the image is shot from. */
    public enum ShotType {
        Front, Back, Left, Right
    }

    private final UploadS3Manager uploader = new UploadS3Manager();

    public void uploadImages(String property, String front, String back, String left, String right, String gender,
                             String imageId, IVirtualSaveStateListener listener) {
        // The order front, back, left, right fixes which slot of urls each post parameter reads;
        // the four-slot array matches the four paths.
        uploadNext(new String[]{front, back, left, right}, new String[4], 0, property, gender, imageId, listener);
    }

    private void uploadNext(final String[] paths, final String[] urls, final int index, final String property,
                            final String gender, final String imageId, final IVirtualSaveStateListener listener) {
        // The end check comes before any upload: with four paths, index 4 goes to save instead.
        if (index == paths.length) {
            save(property, urls, gender, imageId, listener);
            return;
        }
        // A missing shot is passed on as a null file, and its outcome comes through the same
        // callbacks.
        uploader.uploadImage(paths[index] == null ? null : new File(paths[index]), new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFailed(int code, int errno, String msg, String extra) {
                // Only the upload's code reaches the listener, and the shots after this one are
                // not uploaded.
                if (listener != null) listener.onFailed(code);
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                // An upload that reports no URL stores an empty string, so the post still sends
                // that parameter, empty.
                urls[index] = task.getUrls().isEmpty() ? "" : task.getUrls().get(0);
                uploadNext(paths, urls, index + 1, property, gender, imageId, listener);
            }
        });
    }

    private void save(String property, String[] urls, String gender, String imageId, final IVirtualSaveStateListener listener) {
        JsonRequest request = new JsonRequest(1, HttpConstant.VirtualImage.SAVE, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                // Any response counts as saved; its body is not read.
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (listener != null) listener.onFailed(errno);
            }
        });
        request.addPostParameter("property", property);
        // Indices 0 to 3 follow the ShotType order.
        request.addPostParameter("front", urls[0]);
        request.addPostParameter("back", urls[1]);
        request.addPostParameter("left", urls[2]);
        request.addPostParameter("right", urls[3]);
        request.addPostParameter("gender", gender);
        request.addPostParameter("image_id", imageId);
        HttpClient.send(request);
    }
}
