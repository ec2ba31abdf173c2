package com.bralefen.picturecreate.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bralefen.picturecreate.manager.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns pictures into PhotoItems: a media-store uri by its row (id, name, bucket, date, file), a
 * file path by the media store's row for it, or by the file alone.
 */
public class PhotoBucketManager {

    public interface GetPhotoListCallBack {
        void onSuccess(List<PhotoItem> photos);

        void onFail();
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};

    /** The item for a media-store (or file) uri; null when it names no picture that can be read. */
    public static PhotoItem getPhotoItemFromUri(Uri uri, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return fromFile(uri.getPath());
        }
        try (Cursor c = context.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return fromRow(c, uri);
        } catch (Exception e) {
            return null;
        }
    }

    /** The item for a picture the camera just wrote to the uri. */
    public static PhotoItem createPhotoItem(Uri uri, Context context) {
        return getPhotoItemFromUri(uri, context);
    }

    /** Items for picture files, through the media store's rows for them (a file it doesn't know is taken as it is). */
    public static void loadPhotoList(final Context context, final ArrayList<String> paths, final GetPhotoListCallBack callBack) {
        load(paths, callBack, path -> {
            try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.Media.DATA + "=?", new String[] {path}, null)) {
                if (c != null && c.moveToFirst()) {
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
                    return fromRow(c, uri);
                }
            } catch (Exception ignored) {
            }
            return fromFile(path);
        });
    }

    /** Items for picture files of the app's own (camera shots, saved pictures), from the files alone. */
    public static void loadLocalPhotoList(Context context, ArrayList<String> paths, GetPhotoListCallBack callBack) {
        load(paths, callBack, PhotoBucketManager::fromFile);
    }

    private interface Loader {
        PhotoItem load(String path);
    }

    /** Loads off the main thread; the callback gets, on the main thread, the items in order, or onFail when none loads. */
    private static void load(final ArrayList<String> paths, final GetPhotoListCallBack callBack, final Loader loader) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<PhotoItem> items = new ArrayList<>();
            if (paths != null) {
                for (String path : paths) {
                    PhotoItem item = TextUtils.isEmpty(path) ? null : loader.load(path);
                    if (item != null) {
                        item.setSelectedIndex(items.size() + 1);
                        items.add(item);
                    }
                }
            }
            main.post(() -> {
                if (items.isEmpty()) {
                    callBack.onFail();
                } else {
                    callBack.onSuccess(items);
                }
            });
        }, "photo-load").start();
    }

    private static PhotoItem fromRow(Cursor c, Uri uri) {
        PhotoItem item = new PhotoItem(0, c.getString(0), c.getString(1), uri, c.getString(2), c.getLong(3));
        item.path = c.getString(4);
        return item;
    }

    private static PhotoItem fromFile(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        PhotoItem item = new PhotoItem(0, file.getAbsolutePath(), file.getName(), Uri.fromFile(file),
                file.getParent(), file.lastModified());
        item.path = file.getAbsolutePath();
        return item;
    }
}
