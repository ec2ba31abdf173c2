/*
 * Lets the user pick pictures, and videos when asked, from the device's media store, shown in a
 * four-column grid one folder at a time. onCreate reads the caller's extras, builds the screen in
 * code and starts load, which queries the media store on a pool thread and posts the items and
 * folder list back to the main thread. Taps go through toggle, which keeps the ordered picked list
 * and each item's selectedIndex in step. The folder screen gets the folder list through
 * FuckTransactionTooLargeExceptionUtils, and its answer triggers a fresh load. The picked list is
 * returned by done.
 */
package com.bralefen.picturecreate;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.base.BaseActivity;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.picturecreate.util.FuckTransactionTooLargeExceptionUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to INTENT_LIMIT_PHOTO_NUM pictures (and videos, with INTENT_SHOW_BOTH) of one folder of the
 * phone, all folders at first; the title opens the folder list. "Done" returns them, in the order
 * picked, as "pending_publish" with from_type "from_album" and the folder in "selected_buckets" and
 * "selected_bucket_position"; the same extras given on start restore an earlier choice. Opened by
 * the camera plugin ("from_plugin"), it hands them on to the publisher, with "labels" as its topics.
 */
@Route(path = "/localvideo/PhotoPickActivity")
public class PhotoPickActivity extends BaseActivity {

    /**
     * Request code that onActivityResult uses to tell the folder screen's answer apart from other
     * results.
     */
    private static final int REQUEST_BUCKET = 0x3e9;
    private static final int COLUMNS = 4;

    /**
     * Main-thread handler that load uses to move query results off the pool thread before touching
     * views or lists.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Grid contents for the current folder; replaced whole on each load and read only on the main
     * thread.
     */
    private final List<PhotoItem> items = new ArrayList<>();
    /**
     * Picks in tap order, kept across folder changes; a pick's place here plus one is the number
     * on its badge.
     */
    private final ArrayList<PhotoItem> picked = new ArrayList<>();
    private final ArrayList<PhotoBucketSelectionActivity.DisplayItem> buckets = new ArrayList<>();
    private boolean showVideos;
    private int limit;
    /**
     * Bucket id of the shown folder; null means every folder, so query keeps all rows.
     */
    private String selectedBuckets;
    private int selectedBucketPosition;
    private TopBarView topBar;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * Does nothing for a missing or finishing activity; earlier picks are put in the intent only
     * when given, so onCreate starts from an empty selection otherwise.
     */
    public static void start(Activity activity, int limit, int requestCode, String showType, String selectedBuckets,
                             int selectedBucketPosition, boolean fromPlugin, ArrayList<PhotoItem> photoItems) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, PhotoPickActivity.class);
        intent.putExtra("INTENT_LIMIT_PHOTO_NUM", limit);
        intent.putExtra("INTENT_TYPE_SHOW", showType);
        intent.putExtra("selected_buckets", selectedBuckets);
        intent.putExtra("selected_bucket_position", selectedBucketPosition);
        intent.putExtra("from_plugin", fromPlugin);
        if (photoItems != null) {
            intent.putParcelableArrayListExtra("pending_publish", photoItems);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        showVideos = "INTENT_SHOW_BOTH".equals(intent.getStringExtra("INTENT_TYPE_SHOW"));
        // A missing extra gives 9, and zero or a negative limit is raised to 1, so toggle can
        // always accept at least one pick.
        limit = Math.max(1, intent.getIntExtra("INTENT_LIMIT_PHOTO_NUM", 9));
        selectedBuckets = intent.getStringExtra("selected_buckets");
        selectedBucketPosition = intent.getIntExtra("selected_bucket_position", 0);
        ArrayList<PhotoItem> pending = intent.getParcelableArrayListExtra("pending_publish");
        if (pending != null) {
            // Restored items are new objects, but PhotoItem.equals compares imageId, path and
            // imageUri, so indexOf and remove still match them to freshly loaded grid items.
            picked.addAll(pending);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new TopBarView(this);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        // Zero height with weight 1 makes the grid fill whatever the top bar leaves.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Square cells a quarter of the screen wide; for example, a 1080-pixel-wide screen gives
        // 270-pixel cells.
        final int size = DisplayUtils.getScreenWidth() / COLUMNS;
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout cell = new FrameLayout(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(size, size));
                TextView index = new TextView(parent.getContext());
                index.setTextColor(0xFFFFFFFF);
                index.setBackgroundColor(0xCCFF4F6E);
                index.setGravity(Gravity.CENTER);
                int badge = DisplayUtils.dip2px(22);
                cell.addView(index, new FrameLayout.LayoutParams(badge, badge, Gravity.END | Gravity.TOP));
                // Empty anonymous holder, since cells are read back through getChildAt: child 0 is
                // the image, child 1 the badge.
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final PhotoItem item = items.get(position);
                FrameLayout cell = (FrameLayout) holder.itemView;
                GlideImageLoader.getInstance().load(item.path, (ImageView) cell.getChildAt(0));
                TextView index = (TextView) cell.getChildAt(1);
                // Badge shows the 1-based place in picked, for example "2" for the second pick,
                // and is fully transparent for items not picked.
                int at = picked.indexOf(item);
                index.setText(at < 0 ? "" : String.valueOf(at + 1));
                index.setAlpha(at < 0 ? 0f : 1f);
                cell.setOnClickListener(v -> toggle(item));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        grid.setAdapter(adapter);

        topBar.titleView.setOnClickListener(v -> chooseBucket());
        topBar.rightButton.setVisibility(android.view.View.VISIBLE);
        topBar.rightButton.setOnClickListener(v -> done());
        updateDoneButton();
        load();
    }

    /**
     * A tap on a picked item removes it and clears its index; a tap on a new item while picked
     * already holds limit items shows a toast and changes nothing. After a change, every pick is
     * renumbered from 1, so removing the second of three makes the third become 2.
     */
    private void toggle(PhotoItem item) {
        if (picked.remove(item)) {
            item.setSelectedIndex(0);
        } else if (picked.size() >= limit) {
            ToastUtils.showToast(this, "最多选择" + limit + "张");
            return;
        } else {
            picked.add(item);
        }
        for (int i = 0; i < picked.size(); i++) {
            picked.get(i).setSelectedIndex(i + 1);
        }
        updateDoneButton();
        // Whole-grid refresh because renumbering can change any visible badge, not only the tapped
        // cell.
        adapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        topBar.rightButton.setText(picked.isEmpty() ? "完成" : "完成(" + picked.size() + ")");
    }

    /** Reads the folder's pictures (and videos), newest first, and the list of folders, off the main thread. */
    private void load() {
        // Copies the folder now, so the posted result's title is matched against the folder
        // actually queried even if selectedBuckets changes meanwhile.
        final String bucket = selectedBuckets;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final List<PhotoItem> found = new ArrayList<>();
            final Map<String, PhotoBucketSelectionActivity.DisplayItem> folders = new LinkedHashMap<>();
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoItem.MEDIA_PICTURE, bucket, found, folders);
            if (showVideos) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PhotoItem.MEDIA_VIDEO, bucket, found, folders);
                // Each query already comes newest first, but appending videos after pictures
                // breaks that order, so the merged list is sorted by dateTaken, newest first.
                java.util.Collections.sort(found, (a, b) -> Long.compare(b.dateTaken, a.dateTaken));
            }
            handler.post(() -> {
                // Results arriving after the screen starts finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                items.clear();
                items.addAll(found);
                buckets.clear();
                buckets.addAll(folders.values());
                // Default title, kept when no folder has the queried id, as when bucket is null.
                String title = "所有图片";
                for (PhotoBucketSelectionActivity.DisplayItem folder : buckets) {
                    if (TextUtils.equals(folder.bucketId, bucket)) {
                        title = folder.name;
                    }
                }
                topBar.titleView.setText(title);
                adapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Fills found with the rows of the chosen bucket (all rows when bucket is null) and adds one
     * folder entry per bucket id seen in the table, whatever the filter. A second call for another
     * table merges into the same folders map.
     */
    private void query(Uri uri, int mediaType, String bucket, List<PhotoItem> found,
                       Map<String, PhotoBucketSelectionActivity.DisplayItem> folders) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DURATION};
        // Per-bucket row counts and the newest row's folder name and path, counted over all rows,
        // including those the filter skips.
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String[]> firsts = new LinkedHashMap<>();
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                // A null cursor leaves this table's folders out entirely, since the return skips
                // the folder loop below.
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(2);
                String bucketId = cursor.getString(3);
                counts.put(bucketId, counts.containsKey(bucketId) ? counts.get(bucketId) + 1 : 1);
                if (!firsts.containsKey(bucketId)) {
                    firsts.put(bucketId, new String[]{cursor.getString(4), path});
                }
                if (bucket != null && !TextUtils.equals(bucket, bucketId)) {
                    continue;
                }
                PhotoItem item = new PhotoItem(0, String.valueOf(id), cursor.getString(1),
                        ContentUris.withAppendedId(uri, id), bucketId, cursor.getLong(5) * 1000L);
                item.path = path;
                item.mediaType = mediaType;
                item.duration = cursor.getLong(6);
                found.add(item);
            }
        } catch (RuntimeException e) {
            // A failing query keeps the rows read before it; their folders are still added below.
            e.printStackTrace();
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String[] first = firsts.get(e.getKey());
            PhotoBucketSelectionActivity.DisplayItem old = folders.get(e.getKey());
            // Counts add up across tables while the cover stays from the first table that saw the
            // bucket. Example: a folder with 3 pictures and 2 videos ends with count 5 and its
            // newest picture as cover.
            int count = e.getValue() + (old != null ? old.photoCount : 0);
            folders.put(e.getKey(), new PhotoBucketSelectionActivity.DisplayItem(e.getKey(), count, first[0], null,
                    old != null ? old.coverUrl : first[1]));
        }
    }

    private void chooseBucket() {
        // Nothing to offer until the first load has posted its folders.
        if (buckets.isEmpty()) {
            return;
        }
        // Sends a copy of the folder list through the in-memory store rather than the intent, so a
        // later load clearing buckets cannot change what the folder screen reads.
        FuckTransactionTooLargeExceptionUtils.putData("buckets", new ArrayList<>(buckets));
        startActivityForResult(new Intent(this, PhotoBucketSelectionActivity.class), REQUEST_BUCKET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUCKET && resultCode == RESULT_OK && data != null) {
            selectedBuckets = data.getStringExtra("selected_buckets");
            // Position is the index of the folder whose id matches, or 0 when none matches.
            selectedBucketPosition = 0;
            for (int i = 0; i < buckets.size(); i++) {
                if (TextUtils.equals(buckets.get(i).bucketId, selectedBuckets)) {
                    selectedBucketPosition = i;
                }
            }
            // Reloads the grid for the new folder; picked is left as is, so picks from other
            // folders keep their numbers.
            load();
        }
    }

    private void done() {
        Intent data = new Intent();
        data.putExtra("from_type", "from_album");
        data.putExtra("selected_buckets", selectedBuckets);
        data.putExtra("selected_bucket_position", selectedBucketPosition);
        // Sent even when nothing is picked.
        data.putParcelableArrayListExtra("pending_publish", picked);
        // Opened by the camera plugin, nobody waits for the answer: the pictures go on to the publisher.
        if (getIntent().getBooleanExtra("from_plugin", false)) {
            DynamicPublishActivity.launchWithPicked(this, data, getIntent().getStringArrayListExtra("labels"),
                    getIntent().getBooleanExtra("go_focus", false));
        }
        // The result is set and the screen finished in both cases, including after handing off to
        // the publisher.
        setResult(RESULT_OK, data);
        finish();
    }
}
