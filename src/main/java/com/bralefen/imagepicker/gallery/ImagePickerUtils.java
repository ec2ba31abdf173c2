/*
 * Loads images from the device media store on background threads and hands the results to a
 * caller's Handler as Message objects. One call builds the folder list, one per image bucket plus
 * a default entry at the front. Another returns the image paths of a single bucket, and a third
 * returns the paths of every JPEG and PNG image. Each loader sends a distinct message code with
 * the list in obj. When the resolver or cursor is null, it still sends a fallback list: the
 * default folder alone, or just the "camera" marker.
 */
package com.bralefen.imagepicker.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.bralefen.base.BaseApplication;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtils {

    /**
     * Runs the folder query through JobWorker and posts code 101 with a List of FolderBean. The
     * list is ordered by bucket display name and has one row per BUCKET_ID.
     */
    public static void loadFolderList(final Handler handler){
        JobWorker.execute(new Runnable() {
            @Override
            public void run() {
                List<FolderBean> folderBeans = null;
                // With GROUP BY on BUCKET_ID, SQLite fills the bare columns from the row holding
                // MAX(DATE_MODIFIED), so each folder row describes its most recently modified
                // image.
                String[] projection = new String[]{
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.BUCKET_ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATA,
                        "MAX(" +  MediaStore.Images.ImageColumns.DATE_MODIFIED + ")"
                };
                ContentResolver mContentResolver = BaseApplication.getContext().getContentResolver();
                if(mContentResolver != null) {
                    Cursor cursor;
                    // From Android Q the provider takes selection, sort and group-by as Bundle
                    // query arguments, so grouping needs no string tricks there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Bundle bundle = new Bundle();
                        bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.ImageColumns.MIME_TYPE + " =  ?  OR " + MediaStore.Images.ImageColumns.MIME_TYPE + " =  ? ");
                        bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{"image/jpeg", "image/png"});
                        bundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
                        bundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_ASCENDING);
                        bundle.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, MediaStore.Images.ImageColumns.BUCKET_ID);
                        cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, bundle, null);
                    } else {
                        // Older providers have no group-by argument, so it is smuggled into the selection
                        String selection = MediaStore.Images.ImageColumns.MIME_TYPE + " =  ?  OR " + MediaStore.Images.ImageColumns.MIME_TYPE + " =  ?  ) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID;
                        // The selection's stray ")" and "(" balance the parentheses the provider
                        // wraps around a selection, giving roughly "WHERE (mime = ? OR mime = ? )
                        // GROUP BY (bucket_id)".
                        String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
                        String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC ";
                        cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
                    }
                    if (null != cursor) {
                            // One extra slot is reserved for the default folder, which always sits
                            // at index 0 ahead of the real buckets.
                            folderBeans = new ArrayList<>(cursor.getCount() + 1);
                            folderBeans.add(createDefaultFolder());
                            while (cursor.moveToNext()) {
                                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                                // Because of the MAX projection, this path is the newest image in
                                // the bucket and becomes the folder's cover.
                                String image = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                FolderBean folderBean = new FolderBean();
                                folderBean.setName(bucketName);
                                folderBean.setImage(image);
                                folderBean.setFolderId(bucketId);
                                folderBeans.add(folderBean);
                            }
                        cursor.close();
                    }
                }
                // A null resolver or cursor still yields a one-entry list, so the handler gets a
                // message on every normal run.
                if(folderBeans == null) {
                    folderBeans = new ArrayList<>();
                    folderBeans.add(createDefaultFolder());
                }
                Message message = handler.obtainMessage(101);
                message.obj = folderBeans;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * The default entry only has a localized name, with no id or image set.
     */
    private static FolderBean createDefaultFolder() {
        FolderBean folderBean = new FolderBean();
        folderBean.setName(StringUtils.getString(R.string.default_folder_name));
        return folderBean;
    }

    /**
     * Queries one bucket's JPEG and PNG paths, newest first, on the AsyncTask pool and posts code
     * 102. The caller's position comes back in arg1 so the reply can be tied to the request.
     */
    public static void loadImagePathsInFolder(String folderId, final int position,final Handler handler, boolean showCamera) {
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                ContentResolver mContentResolver = BaseApplication.getContext().getContentResolver();
                List<String> imagePaths = null;
                if(mContentResolver != null) {
                    String[] projection = new String[]{MediaStore.Images.Media.DATA};
                    // The parentheses matter because AND binds tighter than OR. Without them,
                    // "bucket = ? AND mime = ? OR mime = ?" would also match every PNG from any
                    // bucket.
                    String selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ? " + " AND (" + MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?)";
                    String[] selectionArgs = new String[]{folderId,"image/jpeg", "image/png"};
                    String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC ";
                    Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
                    if(null != cursor) {
                        imagePaths = new ArrayList<>(cursor.getCount() + 1);
                        // The "camera" marker goes at index 0, ahead of the image paths, whenever
                        // showCamera is set.
                        if(showCamera){
                            imagePaths.add("camera");
                        }
                        while (cursor.moveToNext()) {
                            imagePaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        }
                        cursor.close();
                    }
                }
                if(imagePaths == null) {
                    imagePaths = new ArrayList<>();
                    if(showCamera){
                        imagePaths.add("camera");
                    }
                }
                Message message = handler.obtainMessage(102);
                message.arg1 = position;
                message.obj = imagePaths;
                handler.sendMessage(message);
            }
        };
        AsyncTask.THREAD_POOL_EXECUTOR.execute(loader);
    }

    /**
     * Queries all JPEG and PNG images, newest first, on the AsyncTask pool and posts code 100 with
     * the list of paths.
     */
    public static void loadAllImagePaths(final Handler handler, boolean showCamera) {
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                ContentResolver mContentResolver = BaseApplication.getContext().getContentResolver();
                List<String> imagePaths = null;
                if(mContentResolver != null) {
                    String[] projection = new String[]{MediaStore.Images.Media.DATA};
                    String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC ";
                    String selection = MediaStore.Images.Media.MIME_TYPE+"=? OR "+MediaStore.Images.Media.MIME_TYPE+"=?";
                    String selectionArgs[] = new String[]{"image/jpeg", "image/png"};
                    Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
                    if(null != cursor){
                        imagePaths = new ArrayList<>(cursor.getCount() + 1);
                        if(showCamera){
                            imagePaths.add("camera");
                        }
                        // The column index is looked up once outside the loop and reused for every
                        // row.
                        final int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        while(cursor.moveToNext()){
                            String path = cursor.getString(pathIndex);
                            File file = new File(path);
                            // Unlike the per-folder loader, rows whose file no longer exists on
                            // disk are left out of the list.
                            if (file.exists()) {
                                imagePaths .add(path);
                            }
                        }
                        cursor.close();
                    }
                }
                if(imagePaths == null) {
                    imagePaths = new ArrayList<>();
                    if(showCamera){
                        imagePaths.add("camera");
                    }
                }
                Message message = handler.obtainMessage(100);
                message.obj = imagePaths;
                handler.sendMessage(message);
            }
        };
        AsyncTask.THREAD_POOL_EXECUTOR.execute(loader);
    }
}
